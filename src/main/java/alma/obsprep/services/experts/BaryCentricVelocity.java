package alma.obsprep.services.experts;

import alma.valuetypes.Angle;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Speed;
import alma.valuetypes.Velocity;

/**
 * The orbital velocity of the Earth about the solar-system barycentre, as seen along the
 * direction of a source (low-precision solar coordinates, good to a few 0.01 km/s).
 */
public final class BaryCentricVelocity {

	/** Mean orbital speed of the Earth, km/s. */
	private static final double EARTH_ORBITAL_SPEED = 29.785;

	private BaryCentricVelocity() {
	}

	/**
	 * A copy of velocityToTransform whose centre velocity is the Earth's velocity component
	 * towards the source at the given hour (UT), with the sign of a source velocity: motion of the
	 * Earth towards the source counts as an approaching source, i.e. negative.
	 *
	 * @param equinox the equinox of the coordinates (2000.0: J2000)
	 */
	public static Velocity calculateSunEarthBaryVelocityForDate(int year, int month, int day, int hour,
			double equinox, SkyCoordinates j2000Coordinates, Velocity velocityToTransform) {
		// days since J2000.0 (2000-01-01 12:00 UT)
		double n = java.time.LocalDate.of(year, month, day).toEpochDay() - 10957 + (hour - 12) / 24.0;
		// n counts from J2000.0: 10957 is the epoch day of 2000-01-01 and (hour - 12) / 24 shifts
		// to noon, so 2000-01-02 at 0 h gives n = 0.5.
		double meanLongitude = Math.toRadians(280.460 + 0.9856474 * n);
		double meanAnomaly = Math.toRadians(357.528 + 0.9856003 * n);
		double sunLongitude = meanLongitude + Math.toRadians(1.915) * Math.sin(meanAnomaly)
				+ Math.toRadians(0.020) * Math.sin(2 * meanAnomaly);
		double obliquity = Math.toRadians(23.439 - 0.0000004 * n);

		// Earth velocity in ecliptic coordinates, then rotated to the equator of the equinox
		double vx = EARTH_ORBITAL_SPEED * Math.sin(sunLongitude);
		// Circular orbit: the velocity is perpendicular to the Sun direction and has no ecliptic z
		// component.
		double vyEcl = -EARTH_ORBITAL_SPEED * Math.cos(sunLongitude);
		// Rotating about x by the obliquity splits the ecliptic y component into equatorial y and
		// z.
		double vy = vyEcl * Math.cos(obliquity);
		double vz = vyEcl * Math.sin(obliquity);

		double ra = j2000Coordinates.getLongitude().getContentInUnits(Angle.UNIT_RAD);
		double dec = j2000Coordinates.getLatitude().getContentInUnits(Angle.UNIT_RAD);
		// Dot product with the unit vector towards the source.
		double towardsSource = vx * Math.cos(dec) * Math.cos(ra) + vy * Math.cos(dec) * Math.sin(ra) + vz * Math.sin(dec);

		// The input is left unchanged; only the copy gets the new centre velocity.
		Velocity result = velocityToTransform.deepCopy();
		result.setCenterVelocity(Speed.createSpeed(-towardsSource, Speed.UNIT_KM_S));
		return result;
	}
}

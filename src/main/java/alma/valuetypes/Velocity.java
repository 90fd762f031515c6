package alma.valuetypes;

import alma.entity.xmlbinding.valuetypes.VelocityT;
import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TemporalParameters;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.services.experts.BaryCentricVelocity;
import alma.obsprep.services.experts.VLBIExpert;
import alma.valuetypes.data.VelocityData;

import com.sun.istack.NotNull;

import java.time.ZonedDateTime;
import java.util.Optional;

import lombok.NonNull;

public class Velocity extends VelocityData {

	/**
	 * The setter below writes this same public field; getVelocityInDefaultReferenceFrame reads it.
	 */
	public boolean isForceTopocentricConversionEnabled = false;
	public static final double C = 299_792_458;
	public static final double GIGAHERTZ_TO_HERTZ = 1e9;
	public static final String defaultDopplerCalcType = DOPPLERCALCTYPE_RADIO;

	/**
	 * Motion of the Sun relative to the LSRK, in km/s.
	 */
	private static double[] SOLAR_MOTIONS = {-0.29, 17.31726, -10.00141};

	public Velocity(VelocityT entityObject) {
		super(entityObject);
	}

	@Override
	protected void initAsNew() {
		super.initAsNew();
		// With these defaults a new Velocity has a shift factor of exactly 1.0 (radio, 0 km/s).
		setDopplerCalcType(defaultDopplerCalcType);
		setReferenceSystem(REFERENCESYSTEM_LSRK);
		setCenterVelocity(Speed.createSpeed(0.0, Speed.UNIT_KM_S));
	}

	/**
	 *
	 * @param f
	 *            Frequency to convert to observed
	 * @return Observed frequency given the current Velocity
	 */
	public Frequency dopplerShift(@NonNull Frequency f) {
		final double dz = getDopplerShiftFactor();
		return Frequency.createFrequency(f.getContent() * dz, f.getUnit());
	}

	/**
	 * @param f
	 *            Frequency to de-convert to un-observed
	 * @return De-Shifted Frequency given the current Velocity.
	 */
	public Frequency reverseShift(@NonNull Frequency f) {
		final double dopplerShiftFactor = getDopplerShiftFactor();
		return Frequency.createFrequency(f.getContent() / dopplerShiftFactor, f.getUnit());
	}

	/**
	 * Returns the multiplier, which when applied to frequencies in the Velocity reference
	 * system, converts them to frequencies in the base reference system.
	 *
	 * To convert to the observed frequency, multiply the source frequency by this factor.
	 * To convert to the rest frequency, divide the source frequency by this factor.
	 * An invalid (NaN, negative or infinite) factor is replaced by 1.0.
	 */
	private double getDopplerShiftFactor() {
		// The speed is taken in m/s because C is in m/s. For example, 3000 km/s gives dz ≈
		// 0.0100069, so the factor is about 0.989993 for radio, 0.990093 for optical and 0.990043
		// for relativistic.
		final double dz = getCenterVelocity().getContentInUnits(Speed.UNIT_M_S) / C;
		double dopplerShiftFactor;
		final String velocityDLCT = checkType();
		if (velocityDLCT.equals(DOPPLERCALCTYPE_RELATIVISTIC)) {
			dopplerShiftFactor = Math.sqrt((1 - dz) / (1 + dz));
		} else if (velocityDLCT.equals(DOPPLERCALCTYPE_OPTICAL)) {
			dopplerShiftFactor = 1.0 / (1 + dz);
		} else if (velocityDLCT.equals(DOPPLERCALCTYPE_RADIO)) {
			dopplerShiftFactor = 1 - dz;
		} else {
			assert false;
			throw new IllegalArgumentException("Unknown DopplerCalcType : " + velocityDLCT);
		}
		// Out-of-range speeds end up here: relativistic |dz| > 1 gives NaN, radio dz > 1 gives a
		// negative factor, and optical dz = -1 divides by zero. Each falls back to 1.0, which
		// means no shift.
		if (Double.isNaN(dopplerShiftFactor) || dopplerShiftFactor < 0 || Double.isInfinite(dopplerShiftFactor)) {
			dopplerShiftFactor = 1.0;
		}
		return dopplerShiftFactor;
	}

	/**
	 * checkType  - ensures that this Velocity's DopplerCalcType is set, and returns that type.
	 */
	private String checkType() {
		String velocityDopplerCalcType = getDopplerCalcType();
		// The default is used for this calculation only and is not stored.
		if (velocityDopplerCalcType == null) {
			Log.logger(this).warning("DopplerCalcType is not set. Assuming \"" + defaultDopplerCalcType + "\"");
			velocityDopplerCalcType = defaultDopplerCalcType;
		}
		return velocityDopplerCalcType;
	}

	public double asRedshift() {
		final double dz = getCenterVelocity().getContentInUnits(Speed.UNIT_M_S) / C;
		final String velocityDopplerCalcType = checkType();

		final double z;

		if (velocityDopplerCalcType.equals(DOPPLERCALCTYPE_RELATIVISTIC)) {
			z = Math.sqrt((1 + dz) / (1 - dz)) - 1.0;
		} else if (velocityDopplerCalcType.equals(DOPPLERCALCTYPE_OPTICAL)) {
			z = dz;
		} else if (velocityDopplerCalcType.equals(DOPPLERCALCTYPE_RADIO)) {
			// For example, dz ≈ 0.0100069 (3000 km/s) gives z ≈ 0.010108.
			z = dz / (1 - dz);
		} else {
			assert false;
			throw new RuntimeException("Unknown DopplerCalcType : " + velocityDopplerCalcType);
		}
		return z;
	}

	public Velocity fromRedshift(double z) {
		Speed velocity;
		final String velocityDopplerCalcType = checkType();

		if (velocityDopplerCalcType.equals(DOPPLERCALCTYPE_RELATIVISTIC)) {
			// This inverts the relativistic branch of asRedshift: (1+z)^2 = (1+dz)/(1-dz), so dz =
			// ((1+z)^2 - 1)/((1+z)^2 + 1).
			final double zpOneSq = (z + 1.0) * (z + 1.0);
			final double dz = (zpOneSq - 1.0) / (zpOneSq + 1.0);
			velocity = Speed.createSpeed(dz * C,Speed.UNIT_M_S);

		} else if (velocityDopplerCalcType.equals(DOPPLERCALCTYPE_OPTICAL)) {
			final double dz = z;
			velocity = Speed.createSpeed(dz * C,Speed.UNIT_M_S);

		} else if (velocityDopplerCalcType.equals(DOPPLERCALCTYPE_RADIO)) {
			final double dz  = z / (1 + z);
			velocity = Speed.createSpeed(dz * C,Speed.UNIT_M_S);
		} else {
			throw new RuntimeException("Unknown DopplerCalcType : " + velocityDopplerCalcType);
		}
		// Only the center velocity and the Doppler type are copied. The callers in this class set
		// the reference system afterwards.
		final Velocity returnee = createVelocity();
		returnee.setCenterVelocity(velocity);
		returnee.setDopplerCalcType(getDopplerCalcType());
		return returnee;
	}

	/**
	 * Calculates the velocity of this Velocity object in the default reference frame.
	 * LSR/LSRK velocities are converted to barycentric; for VLBI spectral line observations
	 * (or when topocentric conversion is forced) the Sun-Earth correction is also applied
	 * and the result is topocentric. Other reference systems are returned as a copy.
	 */
	public Velocity getVelocityInDefaultReferenceFrame(@NonNull SkyCoordinates sourceCoordinates, @NonNull Optional<ScienceGoal> scienceGoal) {
		boolean doCalculateTopo = false; // may be amended to true below...
		TemporalParameters visitConstraint = null;

		if ((VLBIExpert.IS_VLBI_SPECTRALLINE_ENABLED || this.isForceTopocentricConversionEnabled) && scienceGoal.isPresent()) {

			boolean vlbiProject = false;
			final ScienceGoal sgParent = scienceGoal.get();
			boolean spectralLine = sgParent.getSpectralSetupParameters().isSpectralLine();
			if (!spectralLine && !isForceTopocentricConversionEnabled) {
				vlbiProject = false;  // not needed for non-line observations
			} else {
				try {
					// When forced, isVLBIRelated is not called. When it throws, vlbiProject stays
					// false.
					vlbiProject = isForceTopocentricConversionEnabled || ObsProposal.isVLBIRelated();
				} catch(UnknownEntityException uee) {
					Log.logger(Velocity.class).warning("Unable to determine if the project is VLBI related");
				}
				if (vlbiProject || isForceTopocentricConversionEnabled) {
					try {
						// Any failure to read the first temporal parameters is ignored and
						// replaced with the default below.
						visitConstraint = sgParent.getPerformanceParameters().getTemporalParameters(0);
					}
					catch (Exception e) {
						// no temporal parameters available; a default for the current time is created below
					}
					if (visitConstraint == null) {
						// With no visit constraint, the Sun-Earth velocity is computed for the
						// current UTC time.
						visitConstraint = TemporalParameters.createTemporalParameters();
						visitConstraint.setStartTimeInDate(TemporalParameters.nowInUTC());
						visitConstraint.setEndTimeInDate(TemporalParameters.nowInUTC());
					}
				}
			}
			// A topocentric result needs a spectral line, even when the conversion is forced.
			doCalculateTopo = (vlbiProject && spectralLine);

		}

		final String referenceSystem = this.getReferenceSystem();

		// Retrieve the VSunEarth velocity if required for all conversions
		Optional<Velocity> vSunEarth = Optional.empty();
		if (doCalculateTopo) {
			vSunEarth = Optional.of(getVSunEarth(this, sourceCoordinates, visitConstraint));
		}

		final Velocity targetReferenceFrame; // filled in below
		if (REFERENCESYSTEM_BAR == referenceSystem || REFERENCESYSTEM_HEL == referenceSystem) {
			// We're being given a velocity in the bary or hel reference; convert it to
			// topocentric velocity only when the topocentric calculation is required.
			if (doCalculateTopo) {
				targetReferenceFrame = applyBarycentricToTopoCorrection(sourceCoordinates, this, vSunEarth);
			} else {
				// doCalculateTopo is false, so do a deep copy
				targetReferenceFrame = deepCopy();
			}
		} else if (REFERENCESYSTEM_LSR == referenceSystem || REFERENCESYSTEM_LSRK == referenceSystem) {
			// We're being given a velocity in LSR or LSRK, and want to convert
			// it to barycentric (or topocentric, if the Sun-Earth correction is used).

			// Apply the LSRK barycentric correction...
			targetReferenceFrame = applyLSRKToBarycentricCorrection(sourceCoordinates, this, vSunEarth);
			if (doCalculateTopo) {
				// For VLBI spectral lines the Sun-Earth correction was included, so the result is TOPO
				targetReferenceFrame.setReferenceSystem(REFERENCESYSTEM_TOPO);

			}
		} else {
			// other reference systems are returned unchanged
			targetReferenceFrame = deepCopy();
		}

		assert (targetReferenceFrame != null);
		return targetReferenceFrame;
	}

	private Velocity getVSunEarth(@NonNull Velocity velocityToTransform, @NonNull SkyCoordinates sourceCoordinates, @NonNull final TemporalParameters visitConstraint) {
		SkyCoordinates j2000Coordinates = sourceCoordinates;
		if (!sourceCoordinates.isICRS()) {
			j2000Coordinates = sourceCoordinates.getICRSSkyCoordinates();
		}
		final ZonedDateTime startTimeInDate = visitConstraint.getStartTimeInDate();
		// Only the start time is used, truncated to the hour, with the equinox fixed at 2000.0.
		return BaryCentricVelocity.calculateSunEarthBaryVelocityForDate(startTimeInDate.getYear(),
				startTimeInDate.getMonthValue(),
				startTimeInDate.getDayOfMonth(),
				startTimeInDate.getHour(),
				2000.0,
				j2000Coordinates,
				velocityToTransform);
	}

	/**
	 * Returns a copy of the source velocity whose center velocity is the radial
	 * component of the solar motion relative to the LSRK in the source direction.
	 */
	public static Velocity getVelocityOfLSRKFrameRelativeToSun(@NotNull SkyCoordinates skyCoordinates, @NotNull Velocity sourceVelocity) {

		final SkyCoordinates skyCoordinatesJ2000 = skyCoordinates.getJ2000SkyCoordinates();
		final double longRad = skyCoordinatesJ2000.getLongitude().getContentInUnits(Angle.UNIT_RAD);
		final double latRad = skyCoordinatesJ2000.getLatitude().getContentInUnits(Angle.UNIT_RAD);
		// Radial component of the solar motion relative to LSRK
		final double solarRadialVelocityAt = solarRadialVelocityLsrk(longRad, latRad);
		final Velocity vRadialSunMotion = sourceVelocity.deepCopy();
		vRadialSunMotion.setCenterVelocity(Speed.createSpeed( solarRadialVelocityAt,Speed.UNIT_KM_S));
		return vRadialSunMotion;
	}

	public static Velocity applyLSRKToBarycentricCorrection(@NotNull SkyCoordinates skyCoordinatesJ2000, @NotNull Velocity sourceVelocity, Optional<Velocity> vSunEarth) {

		// Get velocity of LSRK frame relative to Sun
		final Velocity vRadialSunMotion = getVelocityOfLSRKFrameRelativeToSun(skyCoordinatesJ2000, sourceVelocity);
		final double corrForSolarRadialLsrk = vRadialSunMotion.getDopplerShiftFactor();

		// Apply velocity redshift and convert to BARY (and, if the Sun-Earth velocity is given, further to TOPO)
		double scalingFactor = corrForSolarRadialLsrk * sourceVelocity.getDopplerShiftFactor();
		// For VLBI
		if(vSunEarth.isPresent()) {
			final double corrForSunEarth = vSunEarth.get().getDopplerShiftFactor();
			scalingFactor = scalingFactor * corrForSunEarth;
		}

		// 1/factor - 1 inverts the factor of every Doppler type back to its asRedshift value. So
		// fromRedshift yields the single velocity whose factor equals the product of all the
		// corrections.
		final double dopplerShift = (1/scalingFactor) - 1.0;
		final Velocity barycentricVToReturn = sourceVelocity.fromRedshift(dopplerShift);
		barycentricVToReturn.setReferenceSystem(REFERENCESYSTEM_BAR);
		return barycentricVToReturn;
	}

	public static Velocity applyBarycentricToTopoCorrection(@NonNull SkyCoordinates skyCoordinates,
	                                                        @NonNull Velocity sourceVelocity,
	                                                        @NonNull Optional<Velocity> vSunEarth) {

		// A TOPO input is copied before vSunEarth is checked, so an empty vSunEarth is accepted
		// here.
		if (sourceVelocity.getReferenceSystem().equals(REFERENCESYSTEM_TOPO)) {
			// Already topocentric: return a copy.
			return sourceVelocity.deepCopy();
		} else {
			if (!sourceVelocity.getReferenceSystem().equals(REFERENCESYSTEM_BAR)
					&& !sourceVelocity.getReferenceSystem().equals(REFERENCESYSTEM_HEL)) {
				throw new IllegalArgumentException("Reference system of input velocity must be bary or hel");
			}
		}

		// Apply the Sun-Earth correction to the barycentric source velocity.
		double scalingFactor = sourceVelocity.getDopplerShiftFactor()
				* vSunEarth.orElseThrow(() -> new IllegalArgumentException("vSunEarth not specified")).getDopplerShiftFactor();

		final double dopplerShift = (1 / scalingFactor) - 1.0;
		Velocity geocentricVelocity = sourceVelocity.fromRedshift(dopplerShift);
		geocentricVelocity.setReferenceSystem(REFERENCESYSTEM_TOPO);
		return geocentricVelocity;
	}

	private static double solarRadialVelocityLsrk(double longitude, double latitude) {
		// The J2000 direction is turned into a unit vector, and the dot product with SOLAR_MOTIONS
		// gives km/s. For example, longitude 90° and latitude 0 give mu = (0, 1, 0) and 17.31726
		// km/s.
		final double[] mu = spherical2cosine(longitude, latitude); 
		return scalarProduct(SOLAR_MOTIONS, mu);
	}

	private static double scalarProduct(double[] a, double[] b) {
		return (a[0] * b[0]) + (a[1] * b[1]) + (a[2] * b[2]);
	}

	/**
	 * 
	 * @param phi longitude
	 * @param theta latitude
	 * @return direction cosines of the given direction
	 */
	private static double[] spherical2cosine( double phi,  double theta) {
		double[] mu = new double[3];
		double cos_theta = Math.cos(theta);

		mu[0] = Math.cos(phi) * cos_theta;
		mu[1] = Math.sin(phi) * cos_theta;
		mu[2] = Math.sin(theta);

		return mu;
	}

	/**
	 * This is NOT A RE-TRANSLATION of FREQUENCY to another reference system.
	 * This just changes the string that describes the reference system; LSR is stored as LSRK.
	 */
	@Override
	public void setReferenceSystem(String aString) {
		String referenceSys = aString;
		if (referenceSys.equals(REFERENCESYSTEM_LSR)) {
			referenceSys = REFERENCESYSTEM_LSRK;
		}
		super.setReferenceSystem(referenceSys);
	}

	@Override
	public String getReferenceSystem() {
		String refSys = super.getReferenceSystem();

		// A stored value of LSR is no longer allowed: report it as LSRK and replace the stored value.
		if (refSys.equals(REFERENCESYSTEM_LSR)) {
			refSys = REFERENCESYSTEM_LSRK;
			super.setReferenceSystem(REFERENCESYSTEM_LSRK);
		}
		return refSys;
	}

	@Override
	public void updateLocalReference() {
		// Normalizes a stored LSR reference system to LSRK.
		getReferenceSystem();
	}
	
	@Override
	public String toString() {
		// Only the speed in km/s is shown; the reference system and Doppler type are left out.
		return (getCenterVelocity().getContentInUnits(Speed.UNIT_KM_S) + " km/s");
	}
	
	public void setForceTopocentricConversionEnabled(boolean isForceTopocentricConversionEnabled) {
		this.isForceTopocentricConversionEnabled = isForceTopocentricConversionEnabled;
	}
}

package alma.obsprep.bo.obsproject;

import alma.obsprep.bo.schedblock.QuerySource;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Velocity;

import java.util.List;

/**
 * A calibrator the user gives in a goal's calibration setup for one intended use. The gettrue...
 * members give what the user set (null when nothing was set).
 */
public class CalibrationTargetParameters extends GoalTargetParameters {

	/**
	 * The same strings as QuerySource, so a calibrator and a query name an intended use alike.
	 */
	public static final String INTENDEDUSE_AMPLITUDE = QuerySource.INTENDEDUSE_AMPLITUDE;
	public static final String INTENDEDUSE_BANDPASS = QuerySource.INTENDEDUSE_BANDPASS;
	public static final String INTENDEDUSE_PHASE = QuerySource.INTENDEDUSE_PHASE;
	public static final String INTENDEDUSE_POLARIZATION = QuerySource.INTENDEDUSE_POLARIZATION;

	private String intendedUse;

	public static CalibrationTargetParameters createCalibrationTargetParameters() {
		CalibrationTargetParameters c = new CalibrationTargetParameters();
		c.initAsNew();
		// Cleared after initAsNew, so a calibrator starts with no solar-system object rather than
		// Unspecified.
		c.setSolarSystemObject(null);
		return c;
	}

	public String getIntendedUse() {
		return intendedUse;
	}

	public void setIntendedUse(String intendedUse) {
		this.intendedUse = intendedUse;
	}

	/** What the calibrator is observed for: the observation type of its intended use, or null. */
	public ObsType getObsType() {
		for (ObsType type : ObsType.values()) {
			// A null intended use matches no type, so the result is null.
			if (type.getIntendedUse().equals(intendedUse)) {
				return type;
			}
		}
		return null;
	}

	public boolean gettrueNonSiderealMotion() {
		return getNonSiderealMotion();
	}

	public String gettrueSourceName() {
		return getSourceName();
	}

	public SkyCoordinates gettrueSourceCoordinates() {
		return getSourceCoordinates();
	}

	public Velocity gettrueSourceVelocity() {
		return getSourceVelocity();
	}

	/** A calibrator for the intended use, placed at the origin until its position is set. */
	public static CalibrationTargetParameters createCalibrationTargetParameters(String intendedUse) {
		CalibrationTargetParameters c = createCalibrationTargetParameters();
		// Set after creation, so the solar-system object is already null.
		c.setIntendedUse(intendedUse);
		return c;
	}

	/** The solar-system objects that can calibrate (the flux scale): the planets and large moons. */
	public static List<String> getKnownSolarSystemCalibratorsList() {
		// List.of is immutable: adding or removing throws.
		return List.of("Mercury", "Venus", "Mars", "Jupiter", "Uranus", "Neptune", "Ceres", "Pallas", "Juno", "Vesta",
				"Ganymede", "Callisto", "Io", "Europa", "Titan");
	}
}

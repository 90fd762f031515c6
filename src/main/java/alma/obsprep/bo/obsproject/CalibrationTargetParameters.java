package alma.obsprep.bo.obsproject;

import alma.obsprep.bo.schedblock.QuerySource;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Velocity;

import java.util.ArrayList;
import java.util.List;

/**
 * A calibrator the user gives in a goal's calibration setup for one intended use. The gettrue...
 * members give what the user set (null when nothing was set).
 */
public class CalibrationTargetParameters extends AbstractTargetParameters {

	public static final String INTENDEDUSE_AMPLITUDE = QuerySource.INTENDEDUSE_AMPLITUDE;
	public static final String INTENDEDUSE_BANDPASS = QuerySource.INTENDEDUSE_BANDPASS;
	public static final String INTENDEDUSE_PHASE = QuerySource.INTENDEDUSE_PHASE;
	public static final String INTENDEDUSE_POLARIZATION = QuerySource.INTENDEDUSE_POLARIZATION;

	private String intendedUse;
	private boolean nonSiderealMotion;
	private String solarSystemObject;
	private List<CalibrationTargetProperties> calibrationTargetProperties = new ArrayList<>();

	public static CalibrationTargetParameters createCalibrationTargetParameters() {
		CalibrationTargetParameters c = new CalibrationTargetParameters();
		c.initAsNew();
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
			if (type.getIntendedUse().equals(intendedUse)) {
				return type;
			}
		}
		return null;
	}

	public boolean getNonSiderealMotion() {
		return nonSiderealMotion;
	}

	public boolean gettrueNonSiderealMotion() {
		return nonSiderealMotion;
	}

	public void setNonSiderealMotion(boolean nonSiderealMotion) {
		this.nonSiderealMotion = nonSiderealMotion;
	}

	public String getSolarSystemObject() {
		return solarSystemObject;
	}

	public void setSolarSystemObject(String solarSystemObject) {
		this.solarSystemObject = solarSystemObject;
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

	public List<CalibrationTargetProperties> getCalibrationTargetProperties() {
		return calibrationTargetProperties;
	}

	public void addCalibrationTargetProperties(CalibrationTargetProperties properties) {
		calibrationTargetProperties.add(properties);
		partAdded("CalibrationTargetProperties", properties, calibrationTargetProperties.size() - 1);
	}
}

/*
 * Adds to the observing parameters an intended use, which the factory sets after initAsNew, plus a
 * default integration time and a cycle time, both starting at zero seconds.
 */
package alma.obsprep.bo.schedblock;

import alma.valuetypes.Time;

/**
 * Observing parameters of a calibrator target; intendedUse is one of QuerySource.INTENDEDUSE_*.
 */
public class CalibratorParameters extends ObservingParameters
{
	private String intendedUse;
	private Time defaultIntegrationTime = Time.createTimeSec(0.0);
	private Time cycleTime = Time.createTimeSec(0.0);

	public static CalibratorParameters createCalibratorParameters(String intendedUse)
	{
		CalibratorParameters parameters = new CalibratorParameters();
		parameters.initAsNew();
		parameters.intendedUse = intendedUse;
		return parameters;
	}

	public String getIntendedUse()
	{
		return intendedUse;
	}

	/**
	 * The setter is protected, so only subclasses and classes of this package can change the
	 * intended use after creation.
	 */
	protected void setIntendedUse(String intendedUse)
	{
		this.intendedUse = intendedUse;
	}

	public Time getDefaultIntegrationTime()
	{
		return defaultIntegrationTime;
	}

	public void setDefaultIntegrationTime(Time defaultIntegrationTime)
	{
		// The given Time is stored as passed.
		this.defaultIntegrationTime = defaultIntegrationTime;
	}

	/** How often the calibration is repeated. */
	public Time getCycleTime()
	{
		return cycleTime;
	}

	public void setCycleTime(Time cycleTime)
	{
		this.cycleTime = cycleTime;
	}
}

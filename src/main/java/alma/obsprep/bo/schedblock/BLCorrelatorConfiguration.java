package alma.obsprep.bo.schedblock;

import alma.obsprep.bo.enumerations.CorrelatorType;
import alma.valuetypes.Time;

/** The setup of the 64-antenna baseline correlator. */
public class BLCorrelatorConfiguration extends AbstractCorrelatorConfiguration
{
	/** One dump of the correlator: the 48 ms raw data period. */
	private Time dumpDuration = Time.createTimeSec(0.048);

	/**
	 * Always BL, so DataRateCalculation works out the rates of this configuration for the
	 * twelve-metre array.
	 */
	@Override
	public CorrelatorType getCorrelatorType()
	{
		return CorrelatorType.BL;
	}

	public Time getDumpDuration()
	{
		return dumpDuration;
	}

	public void setDumpDuration(Time dumpDuration)
	{
		this.dumpDuration = dumpDuration;
	}
}

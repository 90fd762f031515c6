package alma.obsprep.bo.schedblock;

import alma.obsprep.bo.enumerations.CorrelatorType;

/** The setup of the 64-antenna baseline correlator. */
public class BLCorrelatorConfiguration extends AbstractCorrelatorConfiguration
{
	@Override
	public CorrelatorType getCorrelatorType()
	{
		return CorrelatorType.BL;
	}
}

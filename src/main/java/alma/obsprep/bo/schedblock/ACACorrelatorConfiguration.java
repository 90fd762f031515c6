package alma.obsprep.bo.schedblock;

import alma.obsprep.bo.enumerations.CorrelatorType;

/** The setup of the ACA correlator. */
public class ACACorrelatorConfiguration extends AbstractCorrelatorConfiguration
{
	@Override
	public CorrelatorType getCorrelatorType()
	{
		// AbstractBaseBandConfig checks for this class to give its basebands ACA windows.
		return CorrelatorType.ACA;
	}
}

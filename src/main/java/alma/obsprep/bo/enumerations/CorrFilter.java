package alma.obsprep.bo.enumerations;

/**
 * Filter of a correlator mode: time division (TDM) or the tunable filter bank (TFB).
 * emode is the value a spectral window holds.
 */
public enum CorrFilter
{
	TDM("TDM"),
	TFB("TFB");

	/**
	 * For both filters the text equals the constant's name.
	 */
	public final String emode;

	CorrFilter(String emode)
	{
		this.emode = emode;
	}
}

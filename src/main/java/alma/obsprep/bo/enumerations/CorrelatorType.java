package alma.obsprep.bo.enumerations;

/**
 * The 64-antenna baseline correlator or the ACA correlator.
 */
public enum CorrelatorType
{
	/**
	 * Same split as BLSpectralWindowI and ACASpectralWindowI.
	 */
	BL,
	ACA
}

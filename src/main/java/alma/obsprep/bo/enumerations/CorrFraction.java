package alma.obsprep.bo.enumerations;

/**
 * Fraction of the correlator that a spectral window uses.
 */
public enum CorrFraction
{
	/**
	 * Halving steps from the whole correlator down to a sixteenth.
	 */
	FULL,
	HALF,
	QUARTER,
	EIGHTH,
	SIXTEENTH
}

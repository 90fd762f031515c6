package alma.obsprep.bo.enumerations;

/**
 * Correlation bits of a correlator mode. ebits is the value a spectral window holds.
 */
public enum CorrBits
{
	B2x2("BITS_2x2"),
	B4x4("BITS_4x4");

	public final String ebits;

	CorrBits(String ebits)
	{
		this.ebits = ebits;
	}

	public static CorrBits getCorrBits(String ebits)
	{
		for (CorrBits bits : values())
		{
			if (bits.ebits.equals(ebits))
			{
				return bits;
			}
		}
		// Exact, case-sensitive match; null or unknown text throws rather than returning null.
		throw new IllegalArgumentException("Unknown correlation bits: " + ebits);
	}
}

package alma.obsprep.bo.enumerations;

/**
 * Polarisation products of a correlator mode. epolarization is the value a spectral window holds.
 */
public enum CorrPolarization
{
	SINGLE_X("XX"),
	SINGLE_Y("YY"),
	/**
	 * Products are joined by commas with no spaces; the lookup compares the whole text, so order
	 * and spacing must match exactly.
	 */
	DOUBLE("XX,YY"),
	FULL("XX,XY,YX,YY");

	public final String epolarization;

	CorrPolarization(String epolarization)
	{
		this.epolarization = epolarization;
	}

	public static CorrPolarization getCorrPolarization(String epolarization)
	{
		for (CorrPolarization polarization : values())
		{
			if (polarization.epolarization.equals(epolarization))
			{
				return polarization;
			}
		}
		throw new IllegalArgumentException("Unknown polarization products: " + epolarization);
	}
}

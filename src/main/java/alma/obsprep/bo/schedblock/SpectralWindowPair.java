package alma.obsprep.bo.schedblock;

import alma.obsprep.bo.annotations.BLSpectralWindowI;

/**
 * Two spectral windows at one frequency in the lower and upper sideband, separated by 90 degree
 * Walsh switching; each sideband is averaged by its own factor.
 */
public class SpectralWindowPair extends SpectralWindowBand implements BLSpectralWindowI
{
	/**
	 * Both factors start at 1, so a new pair averages neither sideband until one is set.
	 */
	private Integer spectralAveragingFactorLSB = 1;
	private Integer spectralAveragingFactorUSB = 1;

	public static SpectralWindowPair createSpectralWindowPair()
	{
		SpectralWindowPair pair = new SpectralWindowPair();
		pair.initAsNew();
		return pair;
	}

	public Integer getSpectralAveragingFactorLSB()
	{
		return spectralAveragingFactorLSB;
	}

	public void setSpectralAveragingFactorLSB(Integer factor)
	{
		this.spectralAveragingFactorLSB = factor;
	}

	public Integer getSpectralAveragingFactorUSB()
	{
		return spectralAveragingFactorUSB;
	}

	public void setSpectralAveragingFactorUSB(Integer factor)
	{
		this.spectralAveragingFactorUSB = factor;
	}

	@Override
	public boolean isPair()
	{
		// Always true for this class; the setters above accept any Integer, null included, without
		// checking it.
		return true;
	}
}

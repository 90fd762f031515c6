package alma.obsprep.bo.schedblock;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.enumerations.CorrBits;
import alma.obsprep.bo.enumerations.CorrPolarization;
import alma.valuetypes.Frequency;

/**
 * A spectral window of a baseband: centre frequency, sideband, band and channels, and the
 * correlator mode these select.
 */
public class SpectralWindowBand extends BusinessObject
{
	/** Whether band parameters are given as nominal or as effective (edge channels dropped) values. */
	public enum ChannelType
	{
		NOMINAL,
		EFFECTIVE
	}

	/** 15/16 of the nominal band is left after the edge channels are dropped. */
	private static final double EFFECTIVE_FRACTION = 15.0 / 16.0;

	private Frequency centerFrequency;
	private String sideBand = BaseBandSpecification.SIDEBAND_USB;
	private Frequency nominalBandwidth = Frequency.createFrequencyMHZ(2000.0);
	private int nominalNumberOfChannels = 128;
	private int spectralAveragingFactor = 1;
	private String polnProducts = CorrPolarization.DOUBLE.epolarization;
	private String correlationBits = CorrBits.B2x2.ebits;
	private boolean correlationNyquistOversampling;

	public static SpectralWindowBand createSpectralWindowBand()
	{
		SpectralWindowBand window = new SpectralWindowBand();
		window.initAsNew();
		return window;
	}

	public Frequency getCenterFrequency()
	{
		return centerFrequency;
	}

	public void setCenterFrequency(Frequency centerFrequency)
	{
		this.centerFrequency = centerFrequency;
	}

	public String getSideBand()
	{
		return sideBand;
	}

	public void setSideBand(String sideBand)
	{
		this.sideBand = sideBand;
	}

	public String getPolnProducts()
	{
		return polnProducts;
	}

	public void setPolnProducts(String polnProducts)
	{
		this.polnProducts = polnProducts;
	}

	public String getCorrelationBits()
	{
		return correlationBits;
	}

	public void setCorrelationBits(String correlationBits)
	{
		this.correlationBits = correlationBits;
	}

	public boolean getCorrelationNyquistOversampling()
	{
		return correlationNyquistOversampling;
	}

	public void setCorrelationNyquistOversampling(boolean oversampling)
	{
		this.correlationNyquistOversampling = oversampling;
	}

	public int getSpectralAveragingFactor()
	{
		return spectralAveragingFactor;
	}

	public void setSpectralAveragingFactor(int spectralAveragingFactor)
	{
		this.spectralAveragingFactor = spectralAveragingFactor;
	}

	/** Sets band and channels; effective values are turned into the nominal ones they leave. */
	public void setBandParameters(Frequency bandwidth, int channels, ChannelType type)
	{
		if (type == ChannelType.EFFECTIVE)
		{
			nominalBandwidth = bandwidth.divide(EFFECTIVE_FRACTION);
			nominalNumberOfChannels = (int) Math.round(channels / EFFECTIVE_FRACTION);
		}
		else
		{
			nominalBandwidth = bandwidth.deepCopy();
			nominalNumberOfChannels = channels;
		}
	}

	public Frequency getNominalBandwidth()
	{
		return nominalBandwidth;
	}

	public int getNominalNumberOfChannels()
	{
		return nominalNumberOfChannels;
	}

	public Frequency getEffectiveBandwidth()
	{
		return nominalBandwidth.multiply(EFFECTIVE_FRACTION);
	}

	public int getEffectiveNumberOfChannels()
	{
		return (int) (nominalNumberOfChannels * EFFECTIVE_FRACTION);
	}

	/** Channel spacing after averaging. */
	public Frequency getResolution()
	{
		return nominalBandwidth.multiply((double) spectralAveragingFactor / nominalNumberOfChannels);
	}

	/**
	 * The correlator mode of band, channels, bits, sampling and polarisation products;
	 * INVALID_CORRCONFIGMODE if the correlator has none.
	 */
	public CorrConfigMode getCorrConfigMode()
	{
		return OTConfigModeDecoder.getInstance().findMode(nominalBandwidth, nominalNumberOfChannels, correlationBits,
				correlationNyquistOversampling, polnProducts);
	}

	public boolean isPair()
	{
		return false;
	}
}

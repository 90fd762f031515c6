/*
 * Declares what a spectral-window editor reads and changes on a window of either correlator;
 * BLSpectralWindowI and ACASpectralWindowI extend it with the settings of their own correlator.
 */
package alma.obsprep.bo.annotations;

import alma.obsprep.bo.enumerations.CorrFilter;
import alma.obsprep.bo.schedblock.CorrConfigMode;
import alma.obsprep.bo.schedblock.SideBandUse;
import alma.obsprep.bo.schedblock.SpectralWindowBand;
import alma.obsprep.bo.schedblock.UnknownScalingFactorException;
import alma.valuetypes.Frequency;

/**
 * A spectral window as its editor sees it, whichever correlator it belongs to.
 */
public interface SpectralWindowI {

	String getSpectralWindowName();

	Frequency getCenterFrequency();

	Frequency getDesiredCenterFrequency();

	void adjustCenterFrequency();

	SpectralWindowBand getSingleSpectralWindow();

	Frequency getOmegaIF2();

	Frequency getRestFrequencyLSB();

	Frequency getRestFrequencyUSB();

	Frequency getSkyFrequencyLSB();

	Frequency getSkyFrequencyUSB();

	SideBandUse getSideBandUse();

	boolean changeSideBandUse(SideBandUse use);

	/**
	 * Nominal and effective values come as separate pairs for bandwidth and channel count, much as
	 * AbstractScienceSpectralWindow takes both bandwidths from its CorrConfigMode.
	 */
	Frequency getNominalBandwidth();

	int getNominalNumberOfChannels();

	Frequency getEffectiveBandwidth();

	int getEffectiveNumberOfChannels();

	/**
	 * Bandwidth, channel count and channel type are set together in one call rather than one by
	 * one.
	 */
	void setBandParameters(Frequency bandwidth, int channels, SpectralWindowBand.ChannelType type);

	void updateSpectralWindowBand();

	Frequency getResolution();

	/**
	 * Unlike getResolution, this can throw the checked UnknownScalingFactorException, which
	 * callers must catch or declare.
	 */
	Frequency getEffectiveResolution() throws UnknownScalingFactorException;

	String getPolnProducts();

	void setPolnProducts(String polnProducts);

	boolean isPair();

	int getSpectralAveragingFactor();

	void setSpectralAveragingFactor(int factor);

	String getWindowFunction();

	void setWindowFunction(String windowFunction);

	/**
	 * The mode can be read directly or recomputed through updateCorrConfigMode.
	 */
	CorrConfigMode getCorrConfigMode();

	void updateCorrConfigMode();

	CorrFilter getFilterMode();
}

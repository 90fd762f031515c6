package alma.obsprep.bo.obsproject;

import alma.hla.runtime.obsprep.bo.BusinessObject;

/** The correlator details of a science spectral window: the channels averaged into one. */
public class AdvancedWindowSetup extends BusinessObject {

	private int spectralAveragingFactor;

	public static AdvancedWindowSetup createAdvancedWindowSetup() {
		AdvancedWindowSetup a = new AdvancedWindowSetup();
		// initAsNew sets the factor to 1; the bare constructor leaves it at 0.
		a.initAsNew();
		return a;
	}

	@Override
	protected void initAsNew() {
		super.initAsNew();
		spectralAveragingFactor = 1;
	}

	public int getSpectralAveragingFactor() {
		return spectralAveragingFactor;
	}

	public void setSpectralAveragingFactor(int spectralAveragingFactor) {
		this.spectralAveragingFactor = spectralAveragingFactor;
	}

	/** How many channels are averaged into one: the spectral averaging factor. */
	public int getSmoothingFactor() {
		// Same value as getSpectralAveragingFactor: 2 means every two channels become one.
		return spectralAveragingFactor;
	}
}

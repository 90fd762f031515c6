package alma.obsprep.bo.obsproject;

import alma.valuetypes.Frequency;

/** A spectral window of a goal, centred on a (rest) frequency. */
public class ScienceSpectralWindow extends AbstractScienceSpectralWindow {

	private Frequency centerFrequency;

	public static ScienceSpectralWindow createScienceSpectralWindow() {
		ScienceSpectralWindow w = new ScienceSpectralWindow();
		w.initAsNew();
		return w;
	}

	@Override
	protected void initAsNew() {
		super.initAsNew();
		centerFrequency = Frequency.createFrequency(0.0, Frequency.UNIT_GHZ);
	}

	public Frequency getCenterFrequency() {
		return centerFrequency;
	}

	public void setCenterFrequency(Frequency centerFrequency) {
		this.centerFrequency = centerFrequency;
	}
}

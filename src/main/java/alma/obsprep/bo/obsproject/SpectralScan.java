package alma.obsprep.bo.obsproject;

import alma.valuetypes.Frequency;

/**
 * A spectral scan: a frequency range covered by successive tunings, each placing one spectral
 * window of the scan's correlator mode in each of the four basebands.
 */
public class SpectralScan extends AbstractScienceSpectralWindow {

	/** Basebands, and so spectral windows, of one tuning. */
	private static final int SPWS_PER_TUNING = 4;

	private Frequency startFrequency;
	private Frequency endFrequency;

	public static SpectralScan createSpectralScan() {
		SpectralScan s = new SpectralScan();
		s.initAsNew();
		return s;
	}

	@Override
	protected void initAsNew() {
		super.initAsNew();
		startFrequency = Frequency.createFrequency(0.0, Frequency.UNIT_GHZ);
		endFrequency = Frequency.createFrequency(0.0, Frequency.UNIT_GHZ);
	}

	public Frequency getStartFrequency() {
		return startFrequency;
	}

	public void setStartFrequency(Frequency startFrequency) {
		this.startFrequency = startFrequency;
	}

	public Frequency getEndFrequency() {
		return endFrequency;
	}

	public void setEndFrequency(Frequency endFrequency) {
		this.endFrequency = endFrequency;
	}

	/** The tunings that cover the range with the mode's effective bandwidth per window. */
	public SpectralScanTunings getTunings() throws UnableToFindSolutionException {
		double rangeGHz = endFrequency.getContentInUnits(Frequency.UNIT_GHZ) - startFrequency.getContentInUnits(Frequency.UNIT_GHZ);
		if (!getCorrConfigMode().isValid()) {
			throw new UnableToFindSolutionException("The spectral scan has no correlator mode");
		}
		if (rangeGHz <= 0) {
			throw new UnableToFindSolutionException("The spectral scan ends below its start");
		}
		double perTuningGHz = SPWS_PER_TUNING * getCorrConfigMode().getEffectiveBandwidth().getContentInUnits(Frequency.UNIT_GHZ);
		return new SpectralScanTunings((int) Math.ceil(rangeGHz / perTuningGHz));
	}

	/** The tunings of a spectral scan. */
	public static class SpectralScanTunings {

		/** Thrown when a scan has no tunings to count windows of. */
		public static class SpectralScanTuningException extends Exception {
			private static final long serialVersionUID = 1L;

			public SpectralScanTuningException(String message) {
				super(message);
			}
		}

		private final int numberOfTunings;

		SpectralScanTunings(int numberOfTunings) {
			this.numberOfTunings = numberOfTunings;
		}

		public Integer getNumberOfTunings() {
			return numberOfTunings;
		}

		/** The spectral windows observed at once in one tuning. */
		public int getNumberOfSPWs() throws SpectralScanTuningException {
			if (numberOfTunings == 0) {
				throw new SpectralScanTuningException("The spectral scan has no tunings");
			}
			return SPWS_PER_TUNING;
		}
	}
}

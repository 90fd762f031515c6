package alma.obsprep.bo.obsproject;

import alma.valuetypes.Frequency;

import java.util.ArrayList;
import java.util.List;

/**
 * A spectral scan: a frequency range covered by successive tunings, each placing one spectral
 * window of the scan's correlator mode in each of the four basebands.
 */
public class SpectralScan extends AbstractScienceSpectralWindow {

	/** Basebands, and so spectral windows, of one tuning. */
	private static final int SPWS_PER_TUNING = 4;

	private Frequency startFrequency;
	private Frequency endFrequency;

	public Frequency getStartFrequency() {
		return startFrequency;
	}

	public Frequency getEndFrequency() {
		return endFrequency;
	}

	/** The factor the scan's channels are averaged by. */
	public int getSpectralAverageFactor() {
		return getAdvancedWindowSetup().getSpectralAveragingFactor();
	}

	/** The tunings that cover the range with the mode's effective bandwidth per window. */
	public SpectralScanTunings getTunings() throws UnableToFindSolutionException {
		// Taken as a difference in GHz, so the two ends may be stored in different units.
		double rangeGHz = endFrequency.getContentInUnits(Frequency.UNIT_GHZ) - startFrequency.getContentInUnits(Frequency.UNIT_GHZ);
		if (!getCorrConfigMode().isValid()) {
			throw new UnableToFindSolutionException("The spectral scan has no correlator mode");
		}
		// A zero-width scan is rejected as well, so the range is strictly positive below.
		if (rangeGHz <= 0) {
			throw new UnableToFindSolutionException("The spectral scan ends below its start");
		}
		// With an effective bandwidth of 1.875 GHz, one tuning spans 4 × 1.875 = 7.5 GHz. A 20 GHz
		// range then needs ceil(20 / 7.5) = 3 tunings, which cover 22.5 GHz, reaching 2.5 GHz past
		// the end.
		double perTuningGHz = SPWS_PER_TUNING * getCorrConfigMode().getEffectiveBandwidth().getContentInUnits(Frequency.UNIT_GHZ);
		// The third argument divides the tuning span back into one window's width.
		return new SpectralScanTunings((int) Math.ceil(rangeGHz / perTuningGHz),
				startFrequency.getContentInUnits(Frequency.UNIT_GHZ), perTuningGHz / SPWS_PER_TUNING);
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
		private final double startGHz;
		private final double windowBandwidthGHz;

		SpectralScanTunings(int numberOfTunings, double startGHz, double windowBandwidthGHz) {
			this.numberOfTunings = numberOfTunings;
			this.startGHz = startGHz;
			this.windowBandwidthGHz = windowBandwidthGHz;
		}

		public Integer getNumberOfTunings() {
			return numberOfTunings;
		}

		/** The spectral windows observed at once in one tuning. */
		public Integer getNumberOfSPWs() throws SpectralScanTuningException {
			// Without tunings there are no windows, even though every tuning has four.
			if (numberOfTunings == 0) {
				throw new SpectralScanTuningException("The spectral scan has no tunings");
			}
			return SPWS_PER_TUNING;
		}

		/** The centre frequencies of the spectral windows of tuning index, side by side from the scan's start. */
		public List<Frequency> getTuning(int index) throws SpectralScanTuningException {
			if (index < 0 || index >= numberOfTunings) {
				throw new SpectralScanTuningException("The spectral scan has no tuning " + index);
			}
			List<Frequency> centres = new ArrayList<>();
			for (int w = 0; w < SPWS_PER_TUNING; w++) {
				// Windows sit edge to edge across all tunings. With start 84 GHz and width 1.875
				// GHz, tuning 1, window 0 is centred at 84 + (4 + 0.5) × 1.875 = 92.4375 GHz.
				double centre = startGHz + (index * SPWS_PER_TUNING + w + 0.5) * windowBandwidthGHz;
				centres.add(Frequency.createFrequency(centre, Frequency.UNIT_GHZ));
			}
			return centres;
		}
	}

	/** The frequency range the scan covers. */
	@Override
	public Frequency getEffectiveBandwidth() {
		// For a scan the effective bandwidth is the whole range, not one window's width.
		// getAggregateBandwidth adds it as such.
		return Frequency.createFrequency(getEndFrequency().getContentInGHz() - getStartFrequency().getContentInGHz(),
				Frequency.UNIT_GHZ);
	}

	/**
	 * The midpoint of the range: 84 and 100 GHz give 92 GHz.
	 */
	public Frequency getCenterFrequency() {
		return Frequency.createFrequency((getEndFrequency().getContentInGHz() + getStartFrequency().getContentInGHz()) / 2,
				Frequency.UNIT_GHZ);
	}
}

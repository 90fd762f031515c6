package alma.obsprep.services.etc;

import alma.obsprep.bo.obsproject.CalibrationSetupParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.services.calibration.SBTimeEstimateHelper;
import alma.obsprep.services.calibration.SBTimeEstimateHelper.GroupType;

/**
 * Gives the pointing calculator for a goal's spectral setup.
 * <p>
 * The calibrators group of an SB starts with one pointing. The science group points again above
 * band 6, where the beam is small; a spectral scan points again for each tuning. Under a
 * user-defined calibration strategy only the opening pointing of the calibrators group is made.
 */
public final class TimeEstimatesPointingCalculatorFactory {

	/** The lowest band whose science group needs a pointing of its own. */
	private static final int FIRST_HIGH_FREQUENCY_BAND = 7;

	private TimeEstimatesPointingCalculatorFactory() {
	}

	public static TimeEstimatesPointingCalculatorInterface getPointingCalculator(boolean isSpectralScan) {
		// A fresh calculator per call; it holds only the spectral scan flag.
		return new PointingCalculator(isSpectralScan);
	}

	private static class PointingCalculator implements TimeEstimatesPointingCalculatorInterface {
		private final boolean isSpectralScan;

		PointingCalculator(boolean isSpectralScan) {
			this.isSpectralScan = isSpectralScan;
		}

		@Override
		public int getNoOfPointingCalibrations(SBTimeEstimateHelper sbCalibrationBlock, ScienceGoal scienceGoal,
				GroupType groupType, int noOfTunings, int observingGroupIndex) {
			// The opening pointing of a user-defined strategy is counted by the method below, so
			// this one gives none and nothing is counted twice.
			if (CalibrationSetupParameters.SELECTION_USER.equals(scienceGoal.getCalibrationSetupParameters().getSelection())) {
				return 0;
			}
			if (groupType == GroupType.CALIBRATORS) {
				return 1;
			}
			if (isSpectralScan) {
				// One pointing per tuning at any band; zero tunings give none.
				return noOfTunings;
			}
			// Band 7 and above get one pointing, lower bands none.
			return scienceGoal.getReceiverBand().getNumber() >= FIRST_HIGH_FREQUENCY_BAND ? 1 : 0;
		}

		@Override
		public int getNoOfPointingCalibrationsForUserDefinedStrategy(SBTimeEstimateHelper sbCalibrationBlock,
				GroupType groupType) {
			return groupType == GroupType.CALIBRATORS ? 1 : 0;
		}
	}
}

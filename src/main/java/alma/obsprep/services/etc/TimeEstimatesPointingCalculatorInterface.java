package alma.obsprep.services.etc;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.services.calibration.SBTimeEstimateHelper;
import alma.obsprep.services.calibration.SBTimeEstimateHelper.GroupType;

/**
 * Tells how many pointing calibrations the observing groups of an SB need, for the time estimates.
 */
public interface TimeEstimatesPointingCalculatorInterface {

	/** The pointing calibrations of a group under the system-defined calibration strategy. */
	int getNoOfPointingCalibrations(SBTimeEstimateHelper sbCalibrationBlock, ScienceGoal scienceGoal,
			GroupType groupType, int noOfTunings, int observingGroupIndex);

	/** The pointing calibrations of a group under a user-defined calibration strategy. */
	int getNoOfPointingCalibrationsForUserDefinedStrategy(SBTimeEstimateHelper sbCalibrationBlock, GroupType groupType);
}

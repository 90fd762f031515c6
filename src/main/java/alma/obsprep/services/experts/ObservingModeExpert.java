package alma.obsprep.services.experts;

import alma.obsprep.bo.obsproject.CalibratedAbstractScienceGoal;
import alma.obsprep.bo.obsproject.CalibrationSetupParameters;
import alma.obsprep.bo.obsproject.CalibrationTargetParameters;
import alma.obsprep.bo.schedblock.QuerySource;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The calibrations a goal's SBs do. The standard observing mode calibrates amplitude, bandpass,
 * phase and pointing on calibrators found by catalogue queries; with a user-defined calibration
 * setup, the calibrators the user gives take the place of the queries for their intents.
 */
public class ObservingModeExpert {

    private static final List<String> STANDARD_CALIBRATIONS = List.of(QuerySource.INTENDEDUSE_AMPLITUDE,
            QuerySource.INTENDEDUSE_BANDPASS, QuerySource.INTENDEDUSE_PHASE, QuerySource.INTENDEDUSE_POINTING);

    private static boolean isUserDefined(CalibratedAbstractScienceGoal goal) {
        return CalibrationSetupParameters.SELECTION_USER.equals(goal.getCalibrationSetupParameters().getSelection());
    }

    /** The intents whose calibrators are the user's own (none for a system-defined setup). */
    public static List<String> getCalibratorTargetIntents(CalibratedAbstractScienceGoal goal) {
        final Set<String> intents = new LinkedHashSet<>();
        if (isUserDefined(goal)) {
            for (CalibrationTargetParameters ctp : goal.getCalibrationSetupParameters().getCalibrationTargetParameters()) {
                intents.add(ctp.getIntendedUse());
            }
        }
        return new ArrayList<>(intents);
    }

    /** The intents whose calibrators are found by catalogue queries. */
    public static List<String> getCalibratorQuerySourceIntents(CalibratedAbstractScienceGoal goal) {
        final List<String> intents = new ArrayList<>(STANDARD_CALIBRATIONS);
        intents.removeAll(getCalibratorTargetIntents(goal));
        return intents;
    }

    /** All the calibration intents of the goal's SBs. */
    public static List<String> getCalibratorIntents(CalibratedAbstractScienceGoal goal) {
        final Set<String> intents = new LinkedHashSet<>(getCalibratorQuerySourceIntents(goal));
        intents.addAll(getCalibratorTargetIntents(goal));
        return new ArrayList<>(intents);
    }
}

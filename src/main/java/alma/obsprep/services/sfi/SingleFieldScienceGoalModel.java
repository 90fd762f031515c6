package alma.obsprep.services.sfi;

import alma.obsprep.bo.obsproject.NonOverlappingBandwidthCalculator;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.services.etc.SourceNeverVisibleException;
import alma.obsprep.services.experts.Configuration;
import alma.obsprep.services.experts.InvalidFrequencyException;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.refactored.obsparams.UnableToDetermineCalibrationTimeException;

import java.util.EnumSet;

/** What a science goal asks of the observatory beyond its standard observing modes. */
public final class SingleFieldScienceGoalModel {

    /**
     * Below this aggregate bandwidth (per polarisation) the calibrators are too faint to phase on
     * without switching to a wider band: the goal is observed with bandwidth switching.
     */
    private static final double MIN_STANDARD_AGGREGATE_BANDWIDTH_GHZ = 1.0;

    /** The observing modes that are not standard. */
    public enum NonStandardMode {
        BANDWIDTH_SWITCHING, USERDEFINED_CALIBRATION
    }

    /** Thrown when the goal's setup does not tell its observing modes. */
    public static class UnableToDetermineObservingModesException extends Exception {
        private static final long serialVersionUID = 1L;

        public UnableToDetermineObservingModesException(String message) {
            super(message);
        }
    }

    private SingleFieldScienceGoalModel() {
    }

    /** The non-standard modes the goal needs: narrow aggregate bandwidth, the user's own calibrators. */
    public static EnumSet<NonStandardMode> establishNonStandardObservingModes(ScienceGoal goal)
            throws UnableToDetermineObservingModesException {
        // An empty set means the goal is observed in standard modes only.
        EnumSet<NonStandardMode> modes = EnumSet.noneOf(NonStandardMode.class);
        // Checked first: without spectral windows the aggregate bandwidth below cannot be worked
        // out.
        if (goal.getSpectralSetupParameters().getAbstractScienceSpectralWindowCount() == 0) {
            throw new UnableToDetermineObservingModesException("The spectral setup of " + goal.getName() + " has no spectral windows");
        }
        if (isNarrowAggregateBandwidth(goal)) {
            modes.add(NonStandardMode.BANDWIDTH_SWITCHING);
        }
        if (goal.getCalibrationSetupParameters().isUserDefinedCalibration()) {
            modes.add(NonStandardMode.USERDEFINED_CALIBRATION);
        }
        return modes;
    }

    /**
     * Whether a Band 7 goal observed in a long-baseline configuration has too narrow an aggregate
     * bandwidth to find a phase calibrator for it.
     */
    public static boolean isB7WithLongbaselineConfigurationNonStandard(ScienceGoal goal, ReceiverBand band,
            Configuration configuration) throws UnableToDetermineCalibrationTimeException, InvalidFrequencyException,
            SourceNeverVisibleException, InvalidObsProgramParametersException {
        // All three must hold. A goal in another band or a shorter configuration is standard,
        // however narrow its bandwidth.
        return band.getNumber() == 7 && Configuration.getLongBaseLineConfigurations().contains(configuration)
                && isNarrowAggregateBandwidth(goal);
    }

    private static boolean isNarrowAggregateBandwidth(ScienceGoal goal) {
        // Strict comparison: 0.5 GHz per polarisation is narrow, while exactly 1.0 GHz is not.
        return NonOverlappingBandwidthCalculator
                .getCalculator(goal.getSpectralSetupParameters(), goal.getKeyTargetParameters())
                .calculatePerPoln().getContentInGHz() < MIN_STANDARD_AGGREGATE_BANDWIDTH_GHZ;
    }
}

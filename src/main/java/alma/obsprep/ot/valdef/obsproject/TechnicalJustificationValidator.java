package alma.obsprep.ot.valdef.obsproject;

/**
 * Names the log of the technical-justification checks, which ScienceGoalValidator makes on each
 * Phase 1 goal.
 */
public final class TechnicalJustificationValidator {

    /**
     * Holds no instances.
     */
    private TechnicalJustificationValidator() {
    }
}

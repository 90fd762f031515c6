package alma.obsprep.services.generator.refactored.sbbuilder;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.services.generator.refactored.RequestedArray;

import java.util.EnumSet;

/**
 * What an SB was generated from: the science goal, the array and the generation schema. Kept on
 * the SB for the steps that follow its generation.
 */
public class SBGenerationContext {
    private final ScienceGoal goal;
    private final RequestedArray requestedArray;
    private final SBGeneratorTemplate.SchedBlockType sbType;
    /**
     * The set is stored as given, not copied, so later changes to it by the caller show through.
     */
    private final EnumSet<SBGeneratorTemplate.SBGenerationSchema> schema;

    /**
     * No argument is checked for null.
     */
    public SBGenerationContext(ScienceGoal goal, RequestedArray requestedArray, SBGeneratorTemplate.SchedBlockType sbType,
            EnumSet<SBGeneratorTemplate.SBGenerationSchema> schema) {
        this.goal = goal;
        this.requestedArray = requestedArray;
        this.sbType = sbType;
        this.schema = schema;
    }

    public ScienceGoal getGoal() {
        return goal;
    }

    public RequestedArray getArray() {
        return requestedArray;
    }

    public SBGeneratorTemplate.SchedBlockType getSBType() {
        return sbType;
    }

    public EnumSet<SBGeneratorTemplate.SBGenerationSchema> getSchema() {
        return schema;
    }
}

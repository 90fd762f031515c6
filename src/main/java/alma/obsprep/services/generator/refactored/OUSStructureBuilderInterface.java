package alma.obsprep.services.generator.refactored;

import alma.obsprep.bo.obsproject.ScienceGoal;

import java.util.Collection;

/**
 * The interface implemented by the OUS builders to enforce definition of this method.
 */
@FunctionalInterface
public interface OUSStructureBuilderInterface {
    /**
     * Implementations may throw UnsupportedOperationException, as the multi-tuning builder does.
     */
    public void createOUSStructure(SchedBlockPostProcessor spp, Collection<ScienceGoal> scienceGoals, Integer visitCount, Boolean addContinuousMonitoring, Boolean isPostPonableBand9DDTOUS);
}

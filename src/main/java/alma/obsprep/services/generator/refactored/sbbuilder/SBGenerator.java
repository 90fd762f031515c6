package alma.obsprep.services.generator.refactored.sbbuilder;

import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.services.experts.InvalidConfigurationParametersException;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;

import java.util.Collection;

/**
 * Makes the SBs of one array for a science goal, in groups that go under one member OUS each.
 */
public interface SBGenerator {
    /**
     * Each inner collection goes under one member OUS. The shown template always returns one inner
     * collection holding one SB.
     */
    Collection<Collection<SchedBlock>> getSchedBlocks(ScienceGoal scienceGoal)
            throws InvalidObsProgramParametersException, InvalidConfigurationParametersException, UnknownEntityException;
}

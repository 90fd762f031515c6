package alma.obsprep.services.etc;

import alma.obsprep.bo.schedblock.SchedBlock;

import java.util.List;

/**
 * ScheduleBlock Retriever Interface
 */
@FunctionalInterface 
interface SBRetriever {    
    /**
      * Retrieves a List of SchedBlocks.
      */
    public abstract List<SchedBlock> getSBs();
}

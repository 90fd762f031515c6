package alma.obsprep.bo.schedblock;

import alma.hla.runtime.obsprep.bo.BusinessObject;

/**
 * A collection of SchedBlocks that the project tree does not show.
 */
public class SubSBCollection extends BusinessObject
{
}

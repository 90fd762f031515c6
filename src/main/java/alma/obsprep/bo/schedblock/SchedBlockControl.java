/*
 * Holds a single execution count that starts at 1; the setter stores any int without checking its
 * range.
 */
package alma.obsprep.bo.schedblock;

import alma.hla.runtime.obsprep.bo.BusinessObject;

/**
 * How often a SchedBlock is executed.
 */
public class SchedBlockControl extends BusinessObject
{
	private int executionCount = 1;

	public int getExecutionCount()
	{
		return executionCount;
	}

	public void setExecutionCount(int executionCount)
	{
		this.executionCount = executionCount;
	}
}

/*
 * Keeps a representative Target and a representative Frequency, both null until set, through plain
 * getters and setters; nothing here checks that the target belongs to any SchedBlock.
 */
package alma.obsprep.bo.schedblock;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.valuetypes.Frequency;

/**
 * What the scheduler plans a SchedBlock by: its representative target and frequency.
 */
public class SchedulingConstraints extends BusinessObject
{
	/**
	 * Held by reference, so this names an existing Target object.
	 */
	private Target representativeTarget;
	private Frequency representativeFrequency;

	public Target getRepresentativeTarget()
	{
		return representativeTarget;
	}

	public void setRepresentativeTarget(Target representativeTarget)
	{
		this.representativeTarget = representativeTarget;
	}

	public Frequency getRepresentativeFrequency()
	{
		return representativeFrequency;
	}

	public void setRepresentativeFrequency(Frequency representativeFrequency)
	{
		this.representativeFrequency = representativeFrequency;
	}
}

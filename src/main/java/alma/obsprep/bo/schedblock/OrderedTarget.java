package alma.obsprep.bo.schedblock;

import alma.hla.runtime.obsprep.bo.BusinessObject;

/**
 * A Target at a 1-based position of an ObservingGroup. The Target itself belongs to the SchedBlock.
 */
public class OrderedTarget extends BusinessObject
{
	/**
	 * 1-based by the rule of this class; nothing here checks it.
	 */
	private int index;
	private Target target;

	public static OrderedTarget createOrderedTarget()
	{
		OrderedTarget orderedTarget = new OrderedTarget();
		orderedTarget.initAsNew();
		return orderedTarget;
	}

	public int getIndex()
	{
		return index;
	}

	public void setIndex(int index)
	{
		this.index = index;
	}

	public Target getTarget()
	{
		return target;
	}

	public void setTarget(Target target)
	{
		// Only a reference: the SchedBlock owns the Target, so no part event is raised.
		this.target = target;
	}
}

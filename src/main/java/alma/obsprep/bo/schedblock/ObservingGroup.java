package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.ObservingGroupT;
import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.annotations.BOWithSpecificName;
import alma.obsprep.bo.annotations.ObsUnitSetComponent;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.schedblock.data.ObservingGroupData;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;

/**
 * Represents a 'subscan' or 'Observing Group' in an SB. Can contain one or more
 * ordered Targets. It is backed by the XML binding layer entity ObservingGroupT.
 * 
 * SBs can contain one or more ObservingGroups.
 */
public class ObservingGroup extends ObservingGroupData implements BOWithSpecificName, ObsUnitSetComponent
{
    private Log.Logger logger = Log.logger(this);
	/**
	 * This counter is shared by all groups, only increases and is never reset, so default names
	 * keep counting up across SchedBlocks.
	 */
	private static int nameIndex = 1;
	
	public ObservingGroup(ObservingGroupT xmlObservingGroup)
	{
		super(xmlObservingGroup);
	}

    /**
     * A default name is assigned only when the name is null or empty. An existing name leaves the
     * counter unchanged.
     */
    public String updateName()
    {
        String name = getName();
        
        if (name == null || name.isEmpty())
        {
            name = "Observing Group " + nameIndex;
            nameIndex++;
            this.setName(name);
        }
        
        return name;
    }
    
	public SchedBlock getSchedBlock()
	{
		// A missing parent is logged with a stack trace, but null is still returned, so callers
		// must check for it.
		SchedBlock sg = (SchedBlock) getParent();
		if (sg == null){
			String msg = "Parent SB is not set to Target instance (Target@" + this.hashCode() + ")";
			new RuntimeException(msg).printStackTrace();
			logger.warning(msg);
		}
		return sg;
	}	
	
	/**
	 * Check if the given target is contained in this Observing Group
	 * @return true if this Observing Group contains the given target, otherwise false
	 */
	public boolean isTargetInGroup(Target t){
		// Targets match by entityPartId, not by identity. Objects.equals treats two null ids as a
		// match.
		boolean retVal = false;
		for (int i = 0; i < this.getOrderedTargetCount(); i++){
			if (Objects.equals(t.getEntityPartId(), this.getOrderedTarget(i).getTarget().getEntityPartId())){
				retVal = true;
				break;
			}
		}
		return retVal;
	}


	public void refreshIndices() {
		// Stored indices are 1-based, while list positions are 0-based.
		for(int i=0; i<getOrderedTargetCount(); i++) {
			getOrderedTarget(i).setIndex(i+1);
		}
	}
	
	/**
	 * Create new OrderedTarget object, add it to the end of the ObservingGroup list of Targets
	 * @return created OrderedTarget
	 */
	public OrderedTarget createOrderedTarget()
	{
		OrderedTarget orderedTarget = OrderedTarget.createOrderedTarget();
		this.addOrderedTarget(orderedTarget);
		// After the append, the count equals the new 1-based position. The post-increment does not
		// change the stored value.
		int index = this.getOrderedTargetCount();
		orderedTarget.setIndex(index++);
		return orderedTarget;
	}
	
	/**
	 * Create new OrderedTarget object, insert it to the position index of the ObservingGroup list of Targets
	 * @param index  the position of this ordered target in the list.
	 * @return created OrderedTarget, or null if the index is out of range
	 */	
	public OrderedTarget createOrderedTarget(int index){
		OrderedTarget orderedTarget = OrderedTarget.createOrderedTarget();
                try{
                  // An out of range index makes this method return null instead of throwing.
                  this.addOrderedTarget(index, orderedTarget);
                  refreshIndices();
                }
                catch (IndexOutOfBoundsException e)
                {
                   orderedTarget = null;
                }  
		return orderedTarget;
	}
	
	/**
	 * Remove the OrderedTarget from the specified position index in the ObservingGroup list of Targets
	 * @param index  the position of this ordered target in the list.
	 */	
	public void deleteOrderedTarget(int index){
		this.removeOrderedTarget(this.getOrderedTarget(index));
		refreshIndices();
	}
	
	/**
	 * Only the first matching target is removed. If nothing matches, the group is left unchanged.
	 */
	public void deleteOrderedTarget(String entityPartId){
		for (int i = 0; i < this.getOrderedTargetCount(); i++){
			if ( Objects.equals(this.getOrderedTarget(i).getTarget().getEntityPartId(), entityPartId) ){
				this.removeOrderedTarget(this.getOrderedTarget(i));
				refreshIndices();
				break;
			}
		}
	}	
	
	/**
	 * Select the OrderedTarget at the specified model row index position and move it up one position.
	 * Perform the move in this objects XML binding layer backed list.
	 * @param index  the position of the OrderedTarget to move up
	 */	
	public void moveOrderedTargetUpOneRow(int index){
		OrderedTarget[] tempArray = this.getOrderedTarget();
                try{
		  // With index 0, reading tempArray[-1] throws before any element is written, so the array
		  // is written back unchanged.
		  OrderedTarget tempObsGroup = tempArray[index-1];
		  tempArray[index-1] = tempArray[index];
		  tempArray[index] = tempObsGroup;
                }
                catch (IndexOutOfBoundsException e)
                { 
                    //do nothing, leave the list as it is
                }
		this.setOrderedTarget(tempArray);
        refreshIndices();
	}
	
	/**
	 * Select the OrderedTarget at the specified model row index position and move it down one position.
	 * Perform the move in this objects XML binding layer backed list.
	 * @param index  the position of the OrderedTarget to move down
	 */	
	public void moveOrderedTargetDownOneRow(int index){
		OrderedTarget[] tempArray = this.getOrderedTarget();
		try{
                  OrderedTarget tempObsGroup = tempArray[index];
                  // With the last index, reading tempArray[index+1] throws before any store, so
                  // the order is kept.
                  tempArray[index] = tempArray[index+1];
                  tempArray[index+1] = tempObsGroup;
                }
                catch (IndexOutOfBoundsException e)
                {   
                    //do nothing, leave the list as it is  
                }
		this.setOrderedTarget(tempArray);
        refreshIndices();
	}	
	
	@Override
	public String toTreeString(int indentCount, boolean showChildren, boolean edited)
	{
		String name = getName();
		if (name == null || name.isEmpty())
		{
	        return "Group " + getIndex();
		}
		else
		{
	        return "Group " + getIndex() + " : " + name;
		}
	}

	/*
	 * Delegates to the parent component.
	 */
	@Override
	public ObsUnitSet getContainingObsUnitSet() {
		// This throws if the parent is null or is not an ObsUnitSetComponent.
		return ((ObsUnitSetComponent)getParent()).getContainingObsUnitSet();
	}

	public List<Target> getAllOrderedTargets(Optional<Predicate<Target>> filter) {
		ArrayList<Target> targets = new ArrayList<>();
		for (OrderedTarget orderedTarget : getOrderedTarget()) {
			Target t = orderedTarget.getTarget();
			// An empty filter accepts every target. Results keep the ordered target order.
			if (filter.orElse((Target model) -> { return true; }).test(t)) {
				targets.add(t);
			}
		}
		return targets;
	}
	
}

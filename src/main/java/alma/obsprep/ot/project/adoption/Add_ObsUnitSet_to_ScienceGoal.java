package alma.obsprep.ot.project.adoption;

import alma.obsprep.bo.obsproject.AbstractScienceGoal;
import alma.obsprep.bo.obsproject.ObsUnitSet;

/** The ObsUnitSet generated for a science goal goes under the goal's node. */
public class Add_ObsUnitSet_to_ScienceGoal extends AddRemove_AsIndicated {

	@Override
	public boolean responsibleFor(StructuralOperation op) {
		// Placed by the base class under the goal's node at the event's index.
		return op.owner instanceof AbstractScienceGoal && op.referred() instanceof ObsUnitSet;
	}
}

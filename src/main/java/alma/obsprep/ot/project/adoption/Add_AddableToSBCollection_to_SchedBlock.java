package alma.obsprep.ot.project.adoption;

import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.ot.project.ProjectTree;
import alma.obsprep.ot.project.ProjectTreeNode;

/**
 * A part added to one of a SchedBlock's collections goes under the SchedBlock's node; a
 * SchedBlock added to an ObsUnitSet goes under the set's node, after its member sets.
 */
public class Add_AddableToSBCollection_to_SchedBlock extends AddRemove_AsIndicated {

	@Override
	public boolean responsibleFor(StructuralOperation op) {
		// Takes anything whose owner is a SchedBlock, but from an ObsUnitSet only an added
		// SchedBlock.
		return op.owner instanceof SchedBlock || (op.owner instanceof ObsUnitSet && op.referred() instanceof SchedBlock);
	}

	@Override
	public boolean performAdd(StructuralOperation op, ProjectTree ptree) {
		// Parts of a SchedBlock use the plain placement at the event's index.
		if (!(op.referred() instanceof SchedBlock)) {
			return super.performAdd(op, ptree);
		}
		ProjectTreeNode parent = parentNode(op, ptree);
		if (parent == null || ptree.findNode(op.referred()) != null) {
			return false;
		}
		// The set's node lists its member sets first: with 2 member sets, an SB at index 1 goes to
		// child 3.
		int index = ((ObsUnitSet) op.owner).getObsUnitSetCount() + op.index;
		// Appends when the sum runs past the children present.
		ptree.insertNode(parent, op.referred(), Math.min(index, parent.getChildCount()));
		return true;
	}
}

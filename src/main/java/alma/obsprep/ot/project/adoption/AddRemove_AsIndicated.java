package alma.obsprep.ot.project.adoption;

import alma.obsprep.ot.project.ProjectTree;
import alma.obsprep.ot.project.ProjectTreeNode;

/**
 * Places the added object under the node of its owner, at the index of the event, and removes
 * the node of a removed object. Subclasses take the cases whose node sits elsewhere.
 */
public class AddRemove_AsIndicated implements Add, Remove {

	@Override
	public boolean responsibleFor(StructuralOperation op) {
		// Takes every operation; the subclasses narrow this to their own cases.
		return true;
	}

	/** The node the added object goes under, or null if this tree does not show it. */
	protected ProjectTreeNode parentNode(StructuralOperation op, ProjectTree ptree) {
		return ptree.findNode(op.owner);
	}

	@Override
	public boolean performAdd(StructuralOperation op, ProjectTree ptree) {
		ProjectTreeNode parent = parentNode(op, ptree);
		// Nothing is added when the owner has no node here, or when the object already has a node,
		// so a repeated event never duplicates it.
		if (parent == null || ptree.findNode(op.referred()) != null) {
			return false;
		}
		// An index past the end appends: index 5 under a node with 3 children inserts at 3.
		ptree.insertNode(parent, op.referred(), Math.min(op.index, parent.getChildCount()));
		return true;
	}

	@Override
	public boolean performRemove(StructuralOperation op, ProjectTree ptree) {
		// Reports whatever removeNode reports, so removing an object without a node gives false.
		return ptree.removeNode(op.referred());
	}
}

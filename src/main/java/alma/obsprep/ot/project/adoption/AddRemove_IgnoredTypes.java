package alma.obsprep.ot.project.adoption;

import alma.obsprep.ot.project.ProjectTree;

/** Business objects that the tree never shows: their changes leave it as it is. */
public class AddRemove_IgnoredTypes implements Add, Remove {

	@Override
	public boolean responsibleFor(StructuralOperation op) {
		// Decided by the added or removed object alone; the owner does not matter.
		return !ProjectTree.isShown(op.referred());
	}

	@Override
	public boolean performAdd(StructuralOperation op, ProjectTree ptree) {
		return false;
	}

	@Override
	public boolean performRemove(StructuralOperation op, ProjectTree ptree) {
		return false;
	}
}

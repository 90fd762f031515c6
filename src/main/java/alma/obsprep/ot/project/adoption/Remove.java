package alma.obsprep.ot.project.adoption;

import alma.obsprep.ot.project.ProjectTree;

/** Applies a removed business object to the project tree. */
public interface Remove {

	/**
	 * Decides from the operation alone, without the tree, whether this handler applies.
	 */
	boolean responsibleFor(StructuralOperation op);

	/** @return true if the tree has been changed */
	boolean performRemove(StructuralOperation op, ProjectTree ptree);
}

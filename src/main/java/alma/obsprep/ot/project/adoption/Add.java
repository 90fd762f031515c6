package alma.obsprep.ot.project.adoption;

import alma.obsprep.ot.project.ProjectTree;

/** Applies an added business object to the project tree. */
public interface Add {

	/**
	 * Decides from the operation alone, without the tree, whether this handler applies.
	 */
	boolean responsibleFor(StructuralOperation op);

	/** @return true if the tree has been changed */
	boolean performAdd(StructuralOperation op, ProjectTree ptree);
}

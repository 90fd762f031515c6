package alma.obsprep.ot.project.adoption;

import alma.obsprep.ot.project.ProjectTree;

import java.util.Set;

/**
 * Associations whose objects the tree shows elsewhere: the science goals that an ObsProgram
 * holds are the Phase 2 copies of the proposal's goals, which the tree shows under the
 * science-plan folder only.
 */
public class AddRemove_IgnoredAssociations implements Add, Remove {

	/**
	 * Keys are the owner's simple class name, a dot and the association name, so only that exact
	 * class matches, not a subclass of another name.
	 */
	private static final Set<String> IGNORED = Set.of("ObsProgram.AbstractScienceGoal");

	@Override
	public boolean responsibleFor(StructuralOperation op) {
		// An operation without an owner is never ignored here.
		return op.owner != null && IGNORED.contains(op.owner.getClass().getSimpleName() + "." + op.bby.getAssociation());
	}

	@Override
	public boolean performAdd(StructuralOperation op, ProjectTree ptree) {
		// False reports the tree as unchanged.
		return false;
	}

	@Override
	public boolean performRemove(StructuralOperation op, ProjectTree ptree) {
		// False reports the tree as unchanged.
		return false;
	}
}

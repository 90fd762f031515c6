package alma.obsprep.bo.obsproject;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproposal.ObsProposal;

import java.util.Arrays;

/** A goal of a proposal: a name, a note and the ObsUnitSet generated for it. */
public abstract class AbstractScienceGoal extends BusinessObject {

	private String name;
	private String note;
	private ObsUnitSet obsUnitSet;

	@Override
	protected void initAsNew() {
		super.initAsNew();
		// Empty, not null, so getNameOrDefault falls back to the default name.
		name = "";
		note = "";
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** The name, or a default naming the goal's place in the proposal when it has none. */
	public String getNameOrDefault() {
		if (name != null && !name.isEmpty()) {
			return name;
		}
		// Only a goal directly under a proposal is numbered by its place; any other goal is
		// "Science Goal 1".
		ObsProposal p = getParent() instanceof ObsProposal ? (ObsProposal) getParent() : null;
		// One-based: the third goal is "Science Goal 3"; a goal not in the list gives -1, hence
		// "Science Goal 0".
		int index = p == null ? 0 : Arrays.asList(p.getAbstractScienceGoal()).indexOf(this);
		return "Science Goal " + (index + 1);
	}

	@Override
	public String toString() {
		return getNameOrDefault();
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	/**
	 * The proposal holding this goal (for a program's goal, its project's proposal), or null if
	 * there is none. UnknownEntityException is for goals that answer for another goal's proposal
	 * (see ScienceGoal).
	 */
	public ObsProposal getObsProposal() throws UnknownEntityException {
		if (getParent() instanceof ObsProgram && getParent().getParent() instanceof ObsProject) {
			// A Phase 2 goal answers for the proposal of its project.
			return ((ObsProject) getParent().getParent()).getObsProposal();
		}
		return getParent() instanceof ObsProposal ? (ObsProposal) getParent() : null;
	}

	/** The ObsUnitSet generated for this goal, or null. */
	public ObsUnitSet getObsUnitSet() {
		return obsUnitSet;
	}

	public void setObsUnitSet(ObsUnitSet obsUnitSet) {
		if (this.obsUnitSet != null) {
			ObsUnitSet old = this.obsUnitSet;
			// Cleared before partRemoved, so listeners already see the goal without the old set.
			this.obsUnitSet = null;
			partRemoved("ObsUnitSet", old);
		}
		this.obsUnitSet = obsUnitSet;
		// Also called when the new set is null.
		partAdded("ObsUnitSet", obsUnitSet, 0);
	}
}

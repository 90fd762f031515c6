package alma.obsprep.bo.obsproject;

import alma.hla.runtime.obsprep.bo.BusinessObject;

/**
 * Stands in the project tree for the technical justification page of a goal; the texts
 * themselves are the goal's TechnicalJustification parts.
 */
public class TechnicalJustificationFolder extends BusinessObject {

	/**
	 * Transient: the goal is not serialised with the folder, so a deserialised folder has no goal
	 * and no parent.
	 */
	private final transient ScienceGoal scienceGoal;

	TechnicalJustificationFolder(ScienceGoal scienceGoal) {
		this.scienceGoal = scienceGoal;
	}

	public ScienceGoal getScienceGoal() {
		return scienceGoal;
	}

	@Override
	public BusinessObject getParent() {
		// The parent is the goal given at construction, so the folder sits under that goal in the
		// tree.
		return scienceGoal;
	}

	@Override
	public String getName() {
		return "Technical Justification";
	}
}

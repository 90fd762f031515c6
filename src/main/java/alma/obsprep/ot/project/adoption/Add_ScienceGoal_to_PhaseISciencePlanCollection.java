/*
 * Handles a science goal added to an ObsProposal: the inherited insertion at the event's index
 * stays, but the parent is the node of the proposal's science plan.
 */
package alma.obsprep.ot.project.adoption;

import alma.obsprep.bo.obsproject.AbstractScienceGoal;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.ot.project.ProjectTree;
import alma.obsprep.ot.project.ProjectTreeNode;

/** A science goal added to the proposal goes into the proposal's science-plan folder. */
public class Add_ScienceGoal_to_PhaseISciencePlanCollection extends AddRemove_AsIndicated {

	@Override
	public boolean responsibleFor(StructuralOperation op) {
		return op.owner instanceof ObsProposal && op.referred() instanceof AbstractScienceGoal;
	}

	@Override
	protected ProjectTreeNode parentNode(StructuralOperation op, ProjectTree ptree) {
		// Null when no node shows the science plan, so performAdd inserts nothing.
		return ptree.findNode(((ObsProposal) op.owner).getSciencePlan());
	}
}

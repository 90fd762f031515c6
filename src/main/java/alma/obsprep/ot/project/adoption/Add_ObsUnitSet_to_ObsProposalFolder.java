package alma.obsprep.ot.project.adoption;

import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproposal.ObsProposal;

/** An ObsUnitSet held by the proposal goes under the proposal's folder node. */
public class Add_ObsUnitSet_to_ObsProposalFolder extends AddRemove_AsIndicated {

	@Override
	public boolean responsibleFor(StructuralOperation op) {
		// Placed by the base class under the owner's node at the event's index.
		return op.owner instanceof ObsProposal && op.referred() instanceof ObsUnitSet;
	}
}

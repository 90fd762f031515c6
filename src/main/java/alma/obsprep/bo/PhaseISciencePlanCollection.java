package alma.obsprep.bo;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproposal.ObsProposal;

/**
 * The science plan of a proposal, i.e. its science goals, as one folder of the project tree. It
 * holds nothing itself: the goals are parts of the proposal.
 */
public class PhaseISciencePlanCollection extends BusinessObject {

	/**
	 * Transient, so Java serialization leaves the proposal out.
	 */
	private final transient ObsProposal obsProposal;

	public PhaseISciencePlanCollection(ObsProposal obsProposal) {
		this.obsProposal = obsProposal;
	}

	public ObsProposal getObsProposal() {
		return obsProposal;
	}

	@Override
	public String getName() {
		// A fixed folder label, the same for every proposal.
		return "Science Goals";
	}
}

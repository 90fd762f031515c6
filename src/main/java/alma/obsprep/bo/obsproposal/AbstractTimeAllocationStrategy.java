package alma.obsprep.bo.obsproposal;

/**
 * A way of sharing a proposal's observing time out among the executives of a
 * TimeAllocationBreakdown.
 */
public abstract class AbstractTimeAllocationStrategy {

	private final TimeAllocationBreakdown breakdown;

	protected AbstractTimeAllocationStrategy(TimeAllocationBreakdown breakdown) {
		this.breakdown = breakdown;
	}

	protected TimeAllocationBreakdown getBreakdown() {
		return breakdown;
	}

	/** The proposal whose feedback holds the breakdown, or null. */
	protected ObsProposal getProposal() {
		// Null when the breakdown hangs under no feedback or the feedback under no proposal;
		// allocate() must cope with that.
		ProposalFeedback feedback = breakdown.getProposalFeedback();
		return feedback == null ? null : feedback.getObsProposal();
	}

	/** Sets every fraction to zero and shares the time out afresh. */
	public void allocateObservingTimeToExecutives() {
		// Cleared first so fractions left by an earlier run or another strategy do not remain
		// beside the new ones.
		breakdown.clearTimeFraction();
		allocate();
	}

	/** Adds the fractions of this strategy to the cleared breakdown. */
	protected abstract void allocate();
}

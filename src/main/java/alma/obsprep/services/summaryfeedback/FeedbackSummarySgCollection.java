/*
 * Summarises a proposal's science goals one page each, stepping with a navigator the caller
 * supplies. body casts the current page to ScienceGoal, so that navigator must hold science goals
 * only.
 */
package alma.obsprep.services.summaryfeedback;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproposal.ObsProposal;

/** The summary of all science goals of a proposal, one page each. */
public class FeedbackSummarySgCollection extends FeedbackSummary {

    private final ObsProposal proposal;

    public FeedbackSummarySgCollection(ObsProposal proposal, ObsProposalScienceGoalNavigator nav) {
        super(nav);
        this.proposal = proposal;
    }

    @Override
    public String getTitle() {
        return "Summary of all science goals of " + proposal.getTitle();
    }

    @Override
    protected String body() {
        return scienceGoalSection((ScienceGoal) getNavigator().getCurrent());
    }
}

/*
 * Summarises a proposal on a single page: with no navigator there is nothing to step through, and
 * body always shows the proposal section.
 */
package alma.obsprep.services.summaryfeedback;

import alma.obsprep.bo.obsproposal.ObsProposal;

/** The summary of a proposal, on one page. */
public class FeedbackSummaryObsProposal extends FeedbackSummary {

    private final ObsProposal proposal;

    public FeedbackSummaryObsProposal(ObsProposal proposal) {
        super(null);
        this.proposal = proposal;
    }

    @Override
    public String getTitle() {
        return "Summary of proposal " + proposal.getTitle();
    }

    @Override
    protected String body() {
        return proposalSection(proposal);
    }
}

package alma.obsprep.services.summaryfeedback;

import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.WizardSBGenerationException;

/** Attaches the time allocation summary to a proposal: its feedback, filled afresh. */
public final class TASummaryGenerator {

    private TASummaryGenerator() {
    }

    /** @throws WizardSBGenerationException if the goals' times cannot be estimated */
    public static void attachTASummary(ObsProposal proposal) {
        try {
            // Refills the feedback each time, replacing any earlier summary.
            proposal.getProposalFeedback().fill();
        } catch (InvalidObsProgramParametersException e) {
            // Rethrown unchecked, because callers such as the FeedbackSummaryObsProject
            // constructor declare no checked exceptions.
            throw new WizardSBGenerationException(e);
        }
    }
}

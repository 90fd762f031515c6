package alma.obsprep.services.summaryfeedback;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;

/**
 * The summary of a Phase 1 science goal (its parent is the proposal); the navigation steps on to
 * the other goals of its proposal.
 */
public class FeedbackSummaryScienceGoal extends FeedbackSummary {

    public FeedbackSummaryScienceGoal(ScienceGoal sg) throws InvalidObsProgramParametersException {
        // The goal's parent must be an ObsProposal, otherwise the cast fails. Only goals become
        // pages.
        super(new ObsProposalScienceGoalNavigator((ObsProposal) sg.getParent(), true));
        // A goal missing from its proposal's list leaves the first goal shown.
        getNavigator().moveTo(sg);
    }

    @Override
    public String getTitle() {
        return "Summary of science goals";
    }

    @Override
    protected String body() {
        return scienceGoalSection((ScienceGoal) getNavigator().getCurrent());
    }
}

package alma.obsprep.services.summaryfeedback;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;

/** The summary of a science goal; the navigation steps on to the other goals of its proposal. */
public class FeedbackSummaryScienceGoal extends FeedbackSummary {

    public FeedbackSummaryScienceGoal(ScienceGoal sg) throws InvalidObsProgramParametersException {
        super(new ObsProposalScienceGoalNavigator(sg.getObsProposal(), true));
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

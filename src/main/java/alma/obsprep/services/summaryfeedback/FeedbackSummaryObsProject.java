package alma.obsprep.services.summaryfeedback;

import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ScienceGoal;

/** The summary of a project: its proposal, then one page for each science goal. */
public class FeedbackSummaryObsProject extends FeedbackSummary {

    private final ObsProject project;

    public FeedbackSummaryObsProject(ObsProject project) {
        super(new ObsProposalScienceGoalNavigator(project.getObsProposal(), false));
        this.project = project;
    }

    @Override
    public String getTitle() {
        return "Summary of project " + project.getName();
    }

    @Override
    protected String body() {
        if (getNavigator().getCurrent() instanceof ScienceGoal) {
            return scienceGoalSection((ScienceGoal) getNavigator().getCurrent());
        }
        StringBuilder sb = new StringBuilder("<h1>Project: ").append(escape(project.getProjectName())).append("</h1><table>");
        row(sb, "PI", project.getPI());
        row(sb, "Version", project.getVersion());
        row(sb, "Status", project.getStatus());
        return sb.append("</table>").append(proposalSection(project.getObsProposal())).toString();
    }
}

/*
 * Summarises a project over several pages. The first page shows the project header, its proposal
 * section and the estimated time per array, and each later page shows one science goal. The
 * constructor fills the proposal's feedback before any page is drawn, and the time table reads
 * that feedback.
 */
package alma.obsprep.services.summaryfeedback;

import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproposal.ArrayTime;
import alma.obsprep.services.generator.WizardSBGenerationException;

/**
 * The summary of a project: its proposal with the time estimated for each array, then one page
 * for each science goal.
 */
public class FeedbackSummaryObsProject extends FeedbackSummary {

    private final ObsProject project;

    /** @throws WizardSBGenerationException if the goals' times cannot be estimated */
    public FeedbackSummaryObsProject(ObsProject project) {
        super(new ObsProposalScienceGoalNavigator(project.getObsProposal(), false));
        this.project = project;
        // Runs after super, so the navigator already exists. A failing estimate aborts
        // construction with WizardSBGenerationException.
        TASummaryGenerator.attachTASummary(project.getObsProposal());
    }

    @Override
    public String getTitle() {
        return "Summary of project " + project.getName();
    }

    @Override
    protected String body() {
        // The navigator's first page is the proposal, so any other page is a science goal.
        if (getNavigator().getCurrent() instanceof ScienceGoal) {
            return scienceGoalSection((ScienceGoal) getNavigator().getCurrent());
        }
        StringBuilder sb = new StringBuilder("<h1>Project: ").append(escape(project.getProjectName())).append("</h1><table>");
        row(sb, "PI", project.getPI());
        row(sb, "Version", project.getVersion());
        row(sb, "Status", project.getStatus());
        sb.append("</table>").append(proposalSection(project.getObsProposal())).append("<h3>Estimated time</h3><table>");
        for (ArrayTime t : project.getObsProposal().getProposalFeedback().getArrayTimeBreakdown().getArrayTime()) {
            row(sb, t.getArrayName(), t.getEstimatedTime().toString());
        }
        return sb.append("</table>").toString();
    }
}

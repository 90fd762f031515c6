/*
 * Builds the HTML page of a summary for the PI: subclasses supply the title and the body of the
 * current page, and getHtml wraps that body in html and body tags. The shared helpers
 * proposalSection and scienceGoalSection build the common sections, both through row, which
 * escapes each label and value before adding a two-cell table row. The navigator, fixed at
 * construction, decides which page body() shows.
 */
package alma.obsprep.services.summaryfeedback;

import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.obsproposal.Investigator;
import alma.obsprep.bo.obsproposal.ObsProposal;

/**
 * A printable summary for the PI, as HTML; summaries of several pages step through them with
 * their navigator.
 */
public abstract class FeedbackSummary {

    /**
     * Null for a one-page summary, so callers must check it before stepping.
     */
    private final ObsProposalScienceGoalNavigator navigator;

    protected FeedbackSummary(ObsProposalScienceGoalNavigator navigator) {
        this.navigator = navigator;
    }

    /** The navigator through the pages, or null for a summary of one page. */
    public ObsProposalScienceGoalNavigator getNavigator() {
        return navigator;
    }

    public abstract String getTitle();

    /** The body of the page shown. */
    protected abstract String body();

    /** The page shown, as HTML. */
    public String getHtml() {
        return "<html><body>" + body() + "</body></html>";
    }

    /**
     * Lists the title, cycle, type, PI and co-investigators with their organisations and the
     * abstract, then one list item per science goal name. A missing PI gives an empty PI row
     * instead of failing.
     */
    protected static String proposalSection(ObsProposal proposal) {
        StringBuilder sb = new StringBuilder();
        sb.append("<h2>Proposal: ").append(escape(proposal.getTitle())).append("</h2><table>");
        row(sb, "Cycle", proposal.getCycle());
        row(sb, "Proposal type", proposal.getProposalType());
        Investigator pi = proposal.getPrincipalInvestigator();
        row(sb, "PI", pi == null ? "" : pi.getFullName() + " (" + pi.getOrganisation() + ")");
        for (Investigator coi : proposal.getCoInvestigator()) {
            row(sb, "Co-Investigator", coi.getFullName() + " (" + coi.getOrganisation() + ")");
        }
        row(sb, "Abstract", proposal.getAbstractText());
        sb.append("</table><h3>Science goals</h3><ul>");
        for (ScienceGoal sg : proposal.getAbstractScienceGoalScienceGoal()) {
            sb.append("<li>").append(escape(sg.getNameOrDefault())).append("</li>");
        }
        return sb.append("</ul>").toString();
    }

    protected static String scienceGoalSection(ScienceGoal sg) {
        StringBuilder sb = new StringBuilder();
        sb.append("<h2>Science goal: ").append(escape(sg.getNameOrDefault())).append("</h2><table>");
        // An unknown mode does not stop the page: the exception's message is shown in place of the
        // mode.
        try {
            row(sb, "Mode", String.valueOf(sg.getScienceGoalMode()));
        } catch (UnknownEntityException e) {
            row(sb, "Mode", e.getMessage());
        }
        row(sb, "Note", sg.getNote());
        for (TargetParameters tp : sg.getTargetParameters()) {
            row(sb, "Target", tp.getName());
        }
        return sb.append("</table>").toString();
    }

    protected static void row(StringBuilder sb, String label, String value) {
        sb.append("<tr><td><b>").append(escape(label)).append("</b></td><td>").append(escape(value)).append("</td></tr>");
    }

    protected static String escape(String s) {
        // Ampersands are replaced first so the entities made for angle brackets are not escaped
        // again: "a<b & c" gives "a&lt;b &amp; c". Null becomes an empty string, so rows with
        // missing values stay empty.
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}

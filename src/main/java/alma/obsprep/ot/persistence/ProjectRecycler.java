package alma.obsprep.ot.persistence;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproposal.Investigator;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.ot.gui.toplevel.ObservingToolController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Brings the data of a project stored earlier up to date before it is stored again. */
public class ProjectRecycler {

    /**
     * Investigators who now belong to a Taiwanese institute (executive NA_EA in the user
     * directory) get that executive as the one they may belong to. Returns whether any changed;
     * an investigator the directory does not answer for is left as is.
     */
    public boolean updateExecutivesOfInvestigators(ObsProject project) {
        ObsProposal proposal = project.getObsProposal();
        // Copied into a new ArrayList because Arrays.asList is fixed-size and addAll on it would
        // fail. A null investigator array throws here.
        List<Investigator> investigators = new ArrayList<>(Arrays.asList(proposal.getCoInvestigator()));
        investigators.addAll(Arrays.asList(proposal.getCoPrincipalInvestigator()));
        // Only the principal investigator may be absent.
        if (proposal.getPrincipalInvestigator() != null) {
            investigators.add(proposal.getPrincipalInvestigator());
        }
        boolean changed = false;
        for (Investigator inv : investigators) {
            // Skipped: an investigator with no user id cannot be looked up, and one already at
            // NA_EA needs no change.
            if (inv.getUserId() == null || Investigator.ALLOWEDEXEC_NA_EA.equals(inv.getAllowedExec())) {
                continue;
            }
            try {
                for (Investigator user : ObservingToolController.getMyInstance().heap.getUserLookup().findUsers(inv.getUserId())) {
                    // Only an answer with the same user id counts, since the lookup may answer
                    // other users too.
                    if (inv.getUserId().equals(user.getUserId())
                            && Investigator.ALLOWEDEXEC_NA_EA.equals(user.getAllowedExec())) {
                        inv.setAllowedExec(user.getAllowedExec());
                        changed = true;
                    }
                }
            } catch (IOException e) {
                // A lookup failure is only logged. The remaining investigators are still checked,
                // and the failed one stays unchanged.
                Log.logger(this).warning("Cannot check the executive of " + inv.getUserId() + ": " + e.getMessage());
            }
        }
        return changed;
    }
}

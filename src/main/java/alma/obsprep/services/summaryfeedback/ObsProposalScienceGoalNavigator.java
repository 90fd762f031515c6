package alma.obsprep.services.summaryfeedback;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproposal.ObsProposal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Steps through the pages of a proposal's summary: the proposal itself (unless only the science
 * goals are wanted), then each science goal.
 */
public class ObsProposalScienceGoalNavigator {

    private final List<BusinessObject> pages = new ArrayList<>();
    /**
     * Index into pages. It stays within 0..size-1 whenever pages is not empty.
     */
    private int current;

    public ObsProposalScienceGoalNavigator(ObsProposal proposal, boolean scienceGoalsOnly) {
        if (!scienceGoalsOnly) {
            pages.add(proposal);
        }
        // With scienceGoalsOnly and no goals the list is empty, and getCurrent() then throws.
        pages.addAll(Arrays.asList(proposal.getAbstractScienceGoalScienceGoal()));
    }

    /** The page shown. */
    public BusinessObject getCurrent() {
        return pages.get(current);
    }

    /** Moves to the page of bo, if it has one. */
    public void moveTo(BusinessObject bo) {
        // indexOf gives -1 for an unknown object; max turns that into the first page.
        current = Math.max(0, pages.indexOf(bo));
    }

    public boolean hasNext() {
        // False on an empty list: 0 < -1 does not hold.
        return current < pages.size() - 1;
    }

    public boolean hasPrevious() {
        return current > 0;
    }

    public void next() {
        // At the last page this does nothing, so the index never leaves the list.
        if (hasNext()) {
            current++;
        }
    }

    public void previous() {
        if (hasPrevious()) {
            current--;
        }
    }
}

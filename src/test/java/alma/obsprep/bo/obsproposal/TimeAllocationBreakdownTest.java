/*
 * Checks how a proposal's time allocation breakdown shares time among the executives: for a new
 * breakdown, a standard proposal, Large and VLBI proposals, and a PI with the NA_EA executive.
 */
package alma.obsprep.bo.obsproposal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.entity.xmlbinding.obsproposal.TimeAllocationBreakdownT;

import org.junit.jupiter.api.Test;

class TimeAllocationBreakdownTest {

	private static double fraction(TimeAllocationBreakdown tab, String exec) {
		return tab.getExecutiveFraction(exec).getTimeFraction();
	}

	/** The breakdown of a new proposal of the type whose PI belongs to the executive. */
	private static TimeAllocationBreakdown allocated(String proposalType, String piExec) {
		// Sets the type and the PI's executive before allocating, since the results depend on
		// both; each result must pass testTotal and testExecutives.
		ObsProposal proposal = ObsProposal.createObsProposal();
		proposal.setProposalType(proposalType);
		proposal.getPrincipalInvestigator().setAssociatedExec(piExec);
		TimeAllocationBreakdown tab = proposal.getProposalFeedback().getTimeAllocationBreakdown();
		tab.allocateTimeToExecutives();
		assertTrue(tab.testTotal() && tab.testExecutives());
		return tab;
	}

	@Test
	void aNewBreakdownStartsWithAllTimeOnCL() {
		// Built straight from an empty bean and initialised as new, without a proposal, the
		// breakdown puts the whole fraction 1.0 on CL.
		TimeAllocationBreakdown tab = new TimeAllocationBreakdown(new TimeAllocationBreakdownT());
		tab.initAsNew();
		assertEquals(1.0, fraction(tab, ExecutiveFraction.NAME_CL));
		assertEquals(0.0, fraction(tab, ExecutiveFraction.NAME_EU));
		assertTrue(tab.testTotal() && tab.testExecutives());
	}

	@Test
	void aStandardProposalGivesAllTimeToThePIsExecutive() {
		TimeAllocationBreakdown tab = allocated(ObsProposal.PROPOSALTYPE_REGULAR, ExecutiveFraction.NAME_EU);
		assertEquals(1.0, fraction(tab, ExecutiveFraction.NAME_EU));
		assertEquals(0.0, fraction(tab, ExecutiveFraction.NAME_CL));
	}

	@Test
	void largeAndVLBIProposalsShareTheTimeEqually() {
		for (String type : new String[] { ObsProposal.PROPOSALTYPE_LARGE, ObsProposal.PROPOSALTYPE_VLBI }) {
			TimeAllocationBreakdown tab = allocated(type, ExecutiveFraction.NAME_EU);
			for (String exec : new String[] { ExecutiveFraction.NAME_EU, ExecutiveFraction.NAME_NA,
					ExecutiveFraction.NAME_EA, ExecutiveFraction.NAME_CL }) {
				// Four executives at 0.25 each make up the whole 1.0, checked to within 1e-12 for
				// each type.
				assertEquals(0.25, fraction(tab, exec), 1e-12, type + " " + exec);
			}
		}
	}

	@Test
	void theNAEAShareIsSplitHalfAndHalf() {
		TimeAllocationBreakdown tab = allocated(ObsProposal.PROPOSALTYPE_REGULAR, ExecutiveFraction.NAME_NA_EA);
		// The NA_EA share goes half to NA and half to EA, which leaves NA_EA itself at 0.
		assertEquals(0.5, fraction(tab, ExecutiveFraction.NAME_NA));
		assertEquals(0.5, fraction(tab, ExecutiveFraction.NAME_EA));
		assertEquals(0.0, fraction(tab, ExecutiveFraction.NAME_NA_EA));
	}
}

package alma.obsprep.bo.obsproposal;

import java.util.Arrays;

/**
 * Gives all the time to the executive of the PI. A PI whose executive is NA_EA shares it half
 * and half between NA and EA; a PI without a known executive gives it to OTHER.
 */
public class AllToPiStrategy extends AbstractTimeAllocationStrategy {

	public AllToPiStrategy(TimeAllocationBreakdown tab) {
		super(tab);
	}

	@Override
	protected void allocate() {
		ObsProposal proposal = getProposal();
		// A missing proposal or PI leaves exec null, which the check below turns into OTHER.
		String exec = proposal == null || proposal.getPrincipalInvestigator() == null ? null
				: proposal.getPrincipalInvestigator().getAssociatedExec();
		// Also catches the empty text a new Investigator starts with; NA_EA is a known name and
		// passes through unchanged.
		if (!Arrays.asList(ExecutiveFraction.getKnownNameList()).contains(exec)) {
			exec = ExecutiveFraction.NAME_OTHER;
		}
		getBreakdown().addExecutiveFractionValue(exec, 1.0);
	}
}

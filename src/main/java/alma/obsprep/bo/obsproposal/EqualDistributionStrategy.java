package alma.obsprep.bo.obsproposal;

/**
 * Shares the time equally among the partner executives EU, NA, EA and CL.
 */
public class EqualDistributionStrategy extends AbstractTimeAllocationStrategy {

	private static final String[] PARTNERS = { ExecutiveFraction.NAME_EU, ExecutiveFraction.NAME_NA,
			ExecutiveFraction.NAME_EA, ExecutiveFraction.NAME_CL };

	public EqualDistributionStrategy(TimeAllocationBreakdown tab) {
		super(tab);
	}

	@Override
	protected void allocate() {
		for (String exec : PARTNERS) {
			// 1.0 / 4 gives each partner 0.25, summing to 1.0; NA_EA and OTHER get nothing.
			getBreakdown().addExecutiveFractionValue(exec, 1.0 / PARTNERS.length);
		}
	}
}

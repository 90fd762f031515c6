package alma.obsprep.bo.obsproposal;

import alma.hla.runtime.obsprep.util.Log;
import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.valuetypes.Time;

/**
 * Allocates observing time to proposal executive countries in a standard way.
 * <p>
 * This strategy delegates to:
 * <ul>
 * <li>an equal distribution strategy for large programs,
 * <li>an equal distribution strategy for VLBI programs,
 * <li>an all-to-PI strategy otherwise.
 * </ul>
 */
public class StandardTimeAllocationStrategy extends AbstractTimeAllocationStrategy {

	/**
	 * Set through setShortProjectLimitHours but not read by the allocation shown here.
	 */
	private Time shortLimit = null;
	
	private AbstractTimeAllocationStrategy defaultStrategy; // The default strategy
	private AbstractTimeAllocationStrategy largeProposalStrategy; // The strategy for large programs
	private AbstractTimeAllocationStrategy vlbiStrategy; // The strategy for VLBI programs
	
	/**
	 * Constructor.
	 * @param tab TimeAllocationBreakdown
	 */
	public StandardTimeAllocationStrategy(TimeAllocationBreakdown tab) {
		super(tab);
		defaultStrategy = new AllToPiStrategy(tab);
		
		// Large and VLBI programs are given separate EqualDistributionStrategy instances on the
		// same breakdown.
		largeProposalStrategy = new EqualDistributionStrategy(tab);
		vlbiStrategy = new EqualDistributionStrategy(tab);
	}

	/**
	 * Sets the threshold for short project
	 * @param limitHrs time limit in hours
	 */
	public void setShortProjectLimitHours(double limitHrs) {
		shortLimit = Time.createTime(limitHrs, Time.UNIT_H);
	}
	
	/**
	 * The total time to allocate
	 * @return Time the total time in the proposal
	 */
	public Time getTotalTime() {
		ObsProposal o = getProposal();
		// A breakdown without a proposal reports a freshly created Time rather than failing.
		if (o == null) {
			Log.logger(this).warning("Unexpected ProposalFeedback : can not identify its ObsProposal");
			return Time.createTime();
		}
		return o.getTotalRequestedTime();
	}

	/**
	 * Delegate to the correct time allocation strategy
	 */
	@Override
	protected void allocate() {
		AlmaPolicies policies = AlmaPolicies.getInstance(); assert policies != null;
		ObsProposal o = getProposal();
		if (o == null) {
			Log.logger(this).warning("Time allocation : can not identify its ObsProposal");
			return;
		}
		
		// Large-program status is tested before VLBI, so a large VLBI proposal uses the
		// large-program strategy.
		if (o.isLargeProgram()) { 
			largeProposalStrategy.allocate();
		} else if (o.isVLBI()) {
			vlbiStrategy.allocate();
		} else {
			defaultStrategy.allocate();
		}
 	}
}

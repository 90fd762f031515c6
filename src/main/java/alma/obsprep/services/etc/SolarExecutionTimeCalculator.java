package alma.obsprep.services.etc;

import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.valuetypes.Time;

/**
 * Works out the integration times of a solar science goal. Each source of the goal is observed
 * in an SB of its own for the policy's integration time on a solar source; the total power
 * antennas map the solar disk while the 12-m array observes, so they take the same time.
 */
public class SolarExecutionTimeCalculator {

	/** The times of a solar goal across all its SBs. */
	public static class SolarExecutionTimeResult {
		/** The 12-m integration time across all SBs. */
		public final Time t_int_SB;
		/** The total power time across all SBs. */
		public final Time t_tp_SB;

		SolarExecutionTimeResult(Time tIntSB, Time tTpSB) {
			this.t_int_SB = tIntSB;
			this.t_tp_SB = tTpSB;
		}
	}

	/**
	 * @param mjdTime the date of the observation (as the goal's desired time holds it)
	 * @param receiverBand the band number of the goal
	 * @param numSBs the number of SBs, one per source
	 */
	public SolarExecutionTimeResult calculateSolarIntegrationTimes(Time mjdTime, int receiverBand, int numSBs) {
		final Time perSB = AlmaPolicies.getInstance().getItosForSolarSource();
		// Policy time per SB times the SB count: 10 min per SB over 3 SBs is 30 min, and zero SBs
		// give zero.
		final Time all = (Time) perSB.multiply(numSBs);
		// The TP time is a deep copy, so changing one result field leaves the other alone.
		return new SolarExecutionTimeResult(all, all.deepCopy());
	}
}

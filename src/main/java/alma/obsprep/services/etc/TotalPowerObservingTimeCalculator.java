package alma.obsprep.services.etc;

import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.calibration.CalObsProperties;
import alma.obsprep.services.calibration.SBTimeEstimateHelper.UnknownObservingGroupTypeException;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.refactored.obsparams.AtmosphericTimer;
import alma.valuetypes.Time;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * Estimates the time of the total power SBs generated for a science goal: their time on source
 * and, as asked, their overheads. A TP SB calibrates with atmospheric calibrations only, one per
 * atmospheric cycle of its band on source.
 */
public class TotalPowerObservingTimeCalculator {

	/** Thrown when the TP SBs cannot be generated or measured. */
	public static class UnableToGenerateTPTimeEstimateException extends Exception {
		private static final long serialVersionUID = 1L;

		public UnableToGenerateTPTimeEstimateException(Exception cause) {
			super(cause);
		}
	}

	private final ScienceGoal scienceGoal;
	private final ObservingTimeCalculator otc;

	public TotalPowerObservingTimeCalculator(ScienceGoal scienceGoal, ObservingTimeCalculator otc) {
		this.scienceGoal = scienceGoal;
		this.otc = otc;
	}

	/** Time on source of the TP SBs for all their executions, plus all overheads if asked. */
	public Time getTotalTPExecutionTime(boolean isForFirstVisitOnly, boolean isOverheadsToBeIncluded)
			throws UnknownEntityException, UnableToGenerateTPTimeEstimateException {
		Time total = Time.createTimeSec(0);
		// getTPSBs generates the SBs here, and getOverheadTimes generates them again below.
		for (SchedBlock sb : getTPSBs(isForFirstVisitOnly)) {
			try {
				total.aggregate(ObservingTimeCalculator.getTotalTOSTimeForSB(sb, false));
			} catch (InvalidObsProgramParametersException | UnknownObservingGroupTypeException e) {
				throw new UnableToGenerateTPTimeEstimateException(e);
			}
		}
		if (isOverheadsToBeIncluded) {
			// Without overheads only CALIBRATIONEXECTIMES is kept, so atmospheric calibration time
			// is always part of the total.
			total.aggregate(getOverheadTimes(isForFirstVisitOnly, EnumSet.allOf(ObservingTimeCalculator.Overheads.class)));
		} else {
			total.aggregate(getOverheadTimes(isForFirstVisitOnly, EnumSet.of(ObservingTimeCalculator.Overheads.CALIBRATIONEXECTIMES)));
		}
		return total;
	}

	/**
	 * The asked overheads of the TP SBs over all their executions: the sub-scan latencies and SB
	 * execution overhead (on source), the atmospheric calibrations, their scan latencies and
	 * their slews to the calibration position and back.
	 */
	public Time getOverheadTimes(boolean isForFirstVisitOnly, EnumSet<ObservingTimeCalculator.Overheads> overheads)
			throws UnknownEntityException, UnableToGenerateTPTimeEstimateException {
		final Time result = Time.createTimeSec(0);
		final CalObsProperties calProperties = CalObsProperties.getInstance();
		for (SchedBlock sb : getTPSBs(isForFirstVisitOnly)) {
			final int executions = sb.getSchedBlockControl().getExecutionCount();
			long subScans = 0;
			long atmCals = 0;
			for (Target target : sb.getScienceTargets()) {
				// Only each target's first science parameters are read; an empty list throws
				// ArrayIndexOutOfBoundsException.
				final ScienceParameters sp = target.getScienceParametersList()[0];
				final double secs = sp.getIntegrationTime().getSecs();
				// Rounded up per target: 300 s in 60 s sub-scans is 5, and 301 s is 6.
				subScans += (long) Math.ceil(secs / sp.getSubScanDuration().getSecs());
				// Also rounded per target before summing: two 100-s targets with a 240-s cycle
				// count 2 calibrations, one 200-s target only 1.
				atmCals += (long) Math.ceil(secs / AtmosphericTimer.getCycleTime(target.getSpectralSpec().getReceiverBand()).getSecs());
			}
			if (overheads.contains(ObservingTimeCalculator.Overheads.ONSOURCEOVERHEADS)) {
				// The counts are per execution, so each is multiplied by the SB's execution count.
				result.aggregate((Time) ObservingTimeCalculator.SUBSCAN_LATENCY.multiply(subScans * executions));
				// The execution overhead is paid once per execution.
				result.aggregate((Time) ObservingTimeCalculator.SB_EXEC_OVERHEAD.multiply(executions));
			}
			if (overheads.contains(ObservingTimeCalculator.Overheads.CALIBRATIONEXECTIMES)) {
				result.aggregate((Time) calProperties.getAtmosphericCalTime().multiply(atmCals * executions));
			}
			if (overheads.contains(ObservingTimeCalculator.Overheads.CALIBRATIONOVERHEADS)) {
				result.aggregate((Time) ObservingTimeCalculator.SCAN_LATENCY.multiply(atmCals * executions));
			}
			if (overheads.contains(ObservingTimeCalculator.Overheads.CALIBRATIONSLEWTIME)) {
				// One slew out to the calibration position and one back per calibration: 3
				// calibrations over 2 executions make 12 one-way motions.
				result.aggregate((Time) calProperties.getOnewayMotionTime().multiply(2.0 * atmCals * executions));
			}
		}
		return result;
	}

	/** The TP science SBs of the goal; only the first one when only the first visit is asked for. */
	private List<SchedBlock> getTPSBs(boolean isForFirstVisitOnly) throws UnableToGenerateTPTimeEstimateException {
		final List<SchedBlock> result = new ArrayList<>();
		try {
			for (SchedBlock sb : otc.generateSBs(scienceGoal).findSchedBlocks()) {
				if (sb.isTotalPowerScienceSB()) {
					result.add(sb);
					// The first TP science SB found stands for the first visit; non-TP SBs are
					// skipped.
					if (isForFirstVisitOnly) {
						break;
					}
				}
			}
		} catch (InvalidObsProgramParametersException | UnknownEntityException e) {
			// Generation failures surface as the TP exception, with the original as cause.
			throw new UnableToGenerateTPTimeEstimateException(e);
		}
		return result;
	}
}

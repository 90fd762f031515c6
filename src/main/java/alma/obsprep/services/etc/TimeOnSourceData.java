package alma.obsprep.services.etc;

import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.services.calibration.SBTimeEstimateHelper;
import alma.obsprep.services.calibration.SBTimeEstimateHelper.GroupType;
import alma.obsprep.services.calibration.SBTimeEstimateHelper.UnknownObservingGroupTypeException;
import alma.valuetypes.Time;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The time on source of each observing group of an SB for one execution, and the SB's execution
 * count.
 */
public class TimeOnSourceData {
	private final SchedBlock schedBlock;
	private final Integer noOfSBExecutions;
	private final Map<String, Time> timeOnSourcePerGroup = new LinkedHashMap<>();

	public TimeOnSourceData(SchedBlock schedBlock, int noOfSBExecutions) {
		this.schedBlock = schedBlock;
		this.noOfSBExecutions = noOfSBExecutions;
	}

	public SchedBlock getSchedBlock() {
		return schedBlock;
	}

	public Integer getNoOfSBExecutions() {
		return noOfSBExecutions;
	}

	public void addTimeOnSourceForObservingGroup(String groupName, Time time) {
		// The name is not checked; a second time for the same group replaces the first, and the
		// Time is kept as given, not copied.
		timeOnSourcePerGroup.put(groupName, time);
	}

	/** The time on source of the group; zero for a group of a known type without an entry. */
	public Time getTimeOnSourceForObservingGroup(String groupName) throws UnknownObservingGroupTypeException {
		// Called for its check: an unknown name throws even if a time was stored under it.
		SBTimeEstimateHelper.getGroupType(groupName);
		Time t = timeOnSourcePerGroup.get(groupName);
		// Returns a copy, so callers cannot change the stored time.
		return t == null ? Time.createTimeSec(0) : t.deepCopy();
	}

	/** The time on the science targets in one execution: the sum over the science groups. */
	public Time getTimeOnSourcePerSBExecution() {
		// A new zero is aggregated into, leaving the stored times unchanged: Calibrators 300 s and
		// Science 600 s give 600 s.
		Time total = Time.createTimeSec(0);
		for (Map.Entry<String, Time> e : timeOnSourcePerGroup.entrySet()) {
			try {
				if (GroupType.getGroupType(e.getKey()) == GroupType.SCIENCE) {
					total.aggregate(e.getValue());
				}
			} catch (UnknownObservingGroupTypeException ex) {
				// groups of other kinds hold no science time
			}
		}
		return total;
	}
}

/*
 * For one SB, keeps the calibration observations added to each observing group, keyed by group
 * name, and sums the time of each calibration type. Group names are checked against GroupType only
 * on reading: addCalibrationToGroup accepts any name, while getCalibrationsForGroup throws for any
 * name other than Calibrators or Science.
 */
package alma.obsprep.services.calibration;

import alma.obsprep.bo.schedblock.SchedBlock;
import alma.valuetypes.Time;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Collects the calibration observations of each observing group of an SB and the time they take.
 */
public class SBTimeEstimateHelper {

    /** The kinds of observing group the generator makes, by name. */
    public enum GroupType {
        CALIBRATORS("Calibrators"), SCIENCE("Science");

        private final String groupName;

        GroupType(String groupName) {
            this.groupName = groupName;
        }

        public String getGroupName() {
            return groupName;
        }

        public static GroupType getGroupType(String name) throws UnknownObservingGroupTypeException {
            for (GroupType type : values()) {
                // The match is exact and case sensitive, e.g. Science but not science or SCIENCE.
                if (type.groupName.equals(name)) {
                    return type;
                }
            }
            throw new UnknownObservingGroupTypeException("Unknown observing group " + name);
        }
    }

    public static class UnknownObservingGroupTypeException extends Exception {
        private static final long serialVersionUID = 1L;

        public UnknownObservingGroupTypeException(String message) {
            super(message);
        }
    }

    private final SchedBlock schedBlock;
    /**
     * LinkedHashMap keeps the groups in the order first added; getObservingGroupNames returns a
     * live view of its keys.
     */
    private final Map<String, List<CalObs>> calibrationsPerGroup = new LinkedHashMap<>();
    private final Map<CalType, Time> calibrationTimes = new EnumMap<>(CalType.class);

    public SBTimeEstimateHelper(SchedBlock schedBlock) {
        this.schedBlock = schedBlock;
    }

    public static GroupType getGroupType(String groupName) throws UnknownObservingGroupTypeException {
        return GroupType.getGroupType(groupName);
    }

    public SchedBlock getSchedBlock() {
        return schedBlock;
    }

    public Set<String> getObservingGroupNames() {
        return calibrationsPerGroup.keySet();
    }

    public void addCalibrationToGroup(String groupName, CalObs calObs) {
        calibrationsPerGroup.computeIfAbsent(groupName, g -> new ArrayList<>()).add(calObs);
    }

    public CalObs[] getCalibrationsForGroup(String groupName) throws UnknownObservingGroupTypeException {
        // Called only to throw for an unknown name; its result is not needed.
        getGroupType(groupName);
        // A known group with no calibrations gives an empty array; the array is a new one, so
        // changing it leaves the group's list untouched.
        return calibrationsPerGroup.getOrDefault(groupName, new ArrayList<>()).toArray(new CalObs[0]);
    }

    /** Adds the time the executions of a calibration take in one SB execution. */
    public void addCalibrationExecutionStats(CalType calType, Time scanTime, Time cycleTime, long executions) {
        // Scan time times executions; e.g. 30 s run 4 times gives 120 s.
        Time total = Time.createTimeSec(scanTime.getSecs() * executions);
        // merge adds to the type's running total, so calls for PHASE of 120 s and then 60 s leave
        // 180 s.
        calibrationTimes.merge(calType, total, (a, b) -> Time.createTimeSec(a.getSecs() + b.getSecs()));
    }

}

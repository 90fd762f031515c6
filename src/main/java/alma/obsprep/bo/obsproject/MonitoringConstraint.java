package alma.obsprep.bo.obsproject;

import alma.valuetypes.Time;

/** A time window of a goal that is to be observed repeatedly. */
public class MonitoringConstraint extends TemporalParameters {

	/** The time observed in each monitoring window. */
	private Time monitoringLength = Time.createTime(0.0, Time.UNIT_H);

	/**
	 * Zero hours until changed; the field itself is returned, not a copy.
	 */
	public Time getMonitoringLength() {
		return monitoringLength;
	}

}

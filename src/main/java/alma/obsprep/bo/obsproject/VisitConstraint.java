package alma.obsprep.bo.obsproject;

import alma.valuetypes.Time;

/**
 * A time window in which the goal is to be visited. Visits are numbered from 1; a visit without a
 * fixed start follows the visit it names (previousVisitId, 0 for none) after the required delay.
 */
public class VisitConstraint extends TemporalParameters {

	private int visitId;
	private int previousVisitId;
	/**
	 * Zero hours by default, so a following visit may come right after the visit it names.
	 */
	private Time requiredDelay = Time.createTime(0.0, Time.UNIT_H);

	public int getVisitId() {
		return visitId;
	}

	public int getPreviousVisitId() {
		return previousVisitId;
	}

	public Time getRequiredDelay() {
		return requiredDelay;
	}
}

package alma.obsprep.bo.obsproject;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.valuetypes.Time;

/**
 * How an ObsUnitSet is to be observed: the array it asks for, the estimated and the maximum time
 * and how often its blocks are executed in all.
 */
public class ObsUnitControl extends BusinessObject {

	private String arrayRequested;
	/**
	 * Both times start as Time.createTime() values, never null; arrayRequested starts null.
	 */
	private Time estimatedExecutionTime = Time.createTime();
	private Time maximumTime = Time.createTime();
	private int aggregatedExecutionCount;

	public static ObsUnitControl createObsUnitControl() {
		ObsUnitControl c = new ObsUnitControl();
		c.initAsNew();
		return c;
	}

	public String getArrayRequested() {
		return arrayRequested;
	}

	public void setArrayRequested(String arrayRequested) {
		this.arrayRequested = arrayRequested;
	}

	public Time getEstimatedExecutionTime() {
		return estimatedExecutionTime;
	}

	public void setEstimatedExecutionTime(Time estimatedExecutionTime) {
		this.estimatedExecutionTime = estimatedExecutionTime;
	}

	public Time getMaximumTime() {
		return maximumTime;
	}

	public void setMaximumTime(Time maximumTime) {
		this.maximumTime = maximumTime;
	}

	public int getAggregatedExecutionCount() {
		return aggregatedExecutionCount;
	}

	/**
	 * Held as set; ObsUnitSet.calcAggregatedExecutionCount computes its count from the blocks and
	 * does not write it here.
	 */
	public void setAggregatedExecutionCount(int aggregatedExecutionCount) {
		this.aggregatedExecutionCount = aggregatedExecutionCount;
	}
}

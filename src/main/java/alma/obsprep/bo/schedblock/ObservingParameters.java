package alma.obsprep.bo.schedblock;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.valuetypes.Time;

/**
 * How a Target is observed: the duration of its subscans. Not shown in the project tree.
 */
public abstract class ObservingParameters extends BusinessObject
{
	/**
	 * Starts at zero seconds rather than null.
	 */
	private Time subScanDuration = Time.createTimeSec(0.0);

	public Time getSubScanDuration()
	{
		return subScanDuration;
	}

	public void setSubScanDuration(Time subScanDuration)
	{
		this.subScanDuration = subScanDuration;
	}
}

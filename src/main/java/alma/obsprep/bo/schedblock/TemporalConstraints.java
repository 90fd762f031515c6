/*
 * Holds a SchedBlock's start window as two date strings plus a margin. The strings are stored as
 * given, with no parsing and no check that the start comes before the end.
 */
package alma.obsprep.bo.schedblock;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.valuetypes.Time;

/**
 * A time window in which a SchedBlock may start, as ISO date strings, with an allowed margin.
 */
public class TemporalConstraints extends BusinessObject
{
	private String startTime;
	private String endTime;
	private Time allowedMargin;

	/**
	 * Factory that runs initAsNew on the new object; plain construction skips it.
	 */
	public static TemporalConstraints createTemporalConstraints()
	{
		TemporalConstraints constraints = new TemporalConstraints();
		constraints.initAsNew();
		return constraints;
	}

	public String getStartTime()
	{
		return startTime;
	}

	public void setStartTime(String startTime)
	{
		this.startTime = startTime;
	}

	public String getEndTime()
	{
		return endTime;
	}

	public void setEndTime(String endTime)
	{
		this.endTime = endTime;
	}

	public Time getAllowedMargin()
	{
		return allowedMargin;
	}

	public void setAllowedMargin(Time allowedMargin)
	{
		this.allowedMargin = allowedMargin;
	}
}

/*
 * Holds an off-source sky position together with three timings: integration, cycle and sub-scan.
 * createReference builds one and calls initAsNew on it before returning it, and plain accessors
 * carry the values.
 */
package alma.obsprep.bo.schedblock;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Time;

/**
 * A reference (off-source) position of a FieldSource and how it is observed.
 */
public class Reference extends BusinessObject
{
	/**
	 * All four values start null and stay null until their setters are called; nothing here checks
	 * or converts them.
	 */
	private SkyCoordinates referenceCoordinates;
	private Time integrationTime;
	private Time cycleTime;
	private Time subScanDuration;

	public static Reference createReference()
	{
		Reference reference = new Reference();
		reference.initAsNew();
		return reference;
	}

	public SkyCoordinates getReferenceCoordinates()
	{
		return referenceCoordinates;
	}

	public void setReferenceCoordinates(SkyCoordinates referenceCoordinates)
	{
		this.referenceCoordinates = referenceCoordinates;
	}

	public Time getIntegrationTime()
	{
		return integrationTime;
	}

	public void setIntegrationTime(Time integrationTime)
	{
		this.integrationTime = integrationTime;
	}

	public Time getCycleTime()
	{
		return cycleTime;
	}

	public void setCycleTime(Time cycleTime)
	{
		this.cycleTime = cycleTime;
	}

	public Time getSubScanDuration()
	{
		return subScanDuration;
	}

	public void setSubScanDuration(Time subScanDuration)
	{
		this.subScanDuration = subScanDuration;
	}
}

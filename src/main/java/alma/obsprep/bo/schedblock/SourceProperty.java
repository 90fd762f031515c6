/*
 * Stores a flux and the frequency it goes with, set through setters only; createSourceProperty
 * calls initAsNew on a fresh instance before returning it. Both values stay null until set.
 */
package alma.obsprep.bo.schedblock;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;

/**
 * A measured flux of a FieldSource's source at a frequency.
 */
public class SourceProperty extends BusinessObject
{
	private Flux sourceFluxI;
	private Frequency sourceFrequency;

	public static SourceProperty createSourceProperty()
	{
		SourceProperty property = new SourceProperty();
		property.initAsNew();
		return property;
	}

	public void setSourceFluxI(Flux sourceFluxI)
	{
		this.sourceFluxI = sourceFluxI;
	}

	public void setSourceFrequency(Frequency sourceFrequency)
	{
		this.sourceFrequency = sourceFrequency;
	}
}

package alma.obsprep.bo.schedblock;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.valuetypes.Time;

/**
 * How a SchedBlock depends on the one before it: the margin allowed between visits.
 */
public class UnitDependencies extends BusinessObject
{
	/**
	 * Null until setMargin is called; this class has no getter.
	 */
	private Time margin;

	public void setMargin(Time margin)
	{
		this.margin = margin;
	}
}

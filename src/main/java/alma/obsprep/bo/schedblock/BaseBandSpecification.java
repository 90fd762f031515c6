package alma.obsprep.bo.schedblock;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.valuetypes.Frequency;

/**
 * One of the four 2 GHz basebands of a FrequencySetup: its name and centre sky frequency.
 */
public class BaseBandSpecification extends BusinessObject
{
	public static final String BASEBANDNAME_BB_1 = "BB_1";
	public static final String BASEBANDNAME_BB_2 = "BB_2";
	public static final String BASEBANDNAME_BB_3 = "BB_3";
	public static final String BASEBANDNAME_BB_4 = "BB_4";
	public static final String SIDEBAND_LSB = "LSB";
	public static final String SIDEBAND_USB = "USB";

	private String baseBandName;
	private Frequency centerFrequency;

	public static BaseBandSpecification createBaseBandSpecification(String baseBandName)
	{
		BaseBandSpecification spec = new BaseBandSpecification();
		spec.initAsNew();
		// The name is set after initAsNew and is not checked against the BB_ constants.
		spec.baseBandName = baseBandName;
		return spec;
	}

	public String getBaseBandName()
	{
		return baseBandName;
	}

	public void setBaseBandName(String baseBandName)
	{
		this.baseBandName = baseBandName;
	}

	public Frequency getCenterFrequency()
	{
		return centerFrequency;
	}

	public void setCenterFrequency(Frequency centerFrequency)
	{
		this.centerFrequency = centerFrequency;
	}

	/**
	 * The sideband the baseband lies in: below the first LO of its FrequencySetup it is the lower
	 * one. Without LO or centre frequency it is the upper one.
	 */
	public String getSideBand()
	{
		// Only a FrequencySetup parent supplies an LO; any other parent, or none, counts as having
		// no LO.
		Frequency lo1 = getParent() instanceof FrequencySetup ? ((FrequencySetup) getParent()).getLO1Frequency() : null;
		// Example: with an LO1 of 100 GHz, a centre of 94 GHz gives LSB. A centre that is not
		// below the LO gives USB.
		return lo1 != null && centerFrequency != null && centerFrequency.isLessThan(lo1) ? SIDEBAND_LSB : SIDEBAND_USB;
	}
}

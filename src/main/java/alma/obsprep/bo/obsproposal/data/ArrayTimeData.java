package alma.obsprep.bo.obsproposal.data;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.valuetypes.Time;

/** The data of an ArrayTime: the array's name and its estimated time. */
public abstract class ArrayTimeData extends BusinessObject {

	public static final String ARRAYNAME_TWELVE_M = "TWELVE-M";
	public static final String ARRAYNAME_SEVEN_M = "SEVEN-M";
	public static final String ARRAYNAME_TP_ARRAY = "TP-Array";
	/** The ACA: the longer of the 7-m and total power times. */
	public static final String ARRAYNAME_ACA = "ACA";
	/** All of ALMA: the 12-m time and the longer ACA part. */
	public static final String ARRAYNAME_ALMA = "ALMA";

	private String arrayName;
	/**
	 * For ACA, 7-m at 3 h and total power at 5 h give 5 h.
	 */
	private Time estimatedTime;

	@Override
	protected void initAsNew() {
		super.initAsNew();
		// Only the time is created here; the array name stays null until setArrayName, which
		// ArrayTime.createArrayTime calls.
		estimatedTime = Time.createTime();
	}

	public String getArrayName() {
		return arrayName;
	}

	public void setArrayName(String arrayName) {
		this.arrayName = arrayName;
	}

	public Time getEstimatedTime() {
		return estimatedTime;
	}
}

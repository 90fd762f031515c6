package alma.obsprep.bo.obsproject;

import alma.hla.runtime.obsprep.bo.BusinessObject;

/** How a goal is calibrated: by the system, by its alternate, or by the user's own calibrators. */
public class CalibrationSetupParameters extends BusinessObject {

	public static final String SELECTION_SYSTEM = "system";
	public static final String SELECTION_SYSTEMALTERNATE = "system alternate";
	public static final String SELECTION_USER = "user";

	private String selection;

	public static CalibrationSetupParameters createCalibrationSetupParameters() {
		CalibrationSetupParameters c = new CalibrationSetupParameters();
		c.initAsNew();
		return c;
	}

	@Override
	protected void initAsNew() {
		super.initAsNew();
		selection = SELECTION_SYSTEM;
	}

	public String getSelection() {
		return selection;
	}

	public void setSelection(String selection) {
		this.selection = selection;
	}

	@Override
	public String getName() {
		return "Calibration Setup";
	}
}

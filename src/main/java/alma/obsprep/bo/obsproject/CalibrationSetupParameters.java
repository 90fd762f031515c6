package alma.obsprep.bo.obsproject;

import alma.hla.runtime.obsprep.bo.BusinessObject;

import java.util.ArrayList;
import java.util.List;

/** How a goal is calibrated: by the system, by its alternate, or by the user's own calibrators. */
public class CalibrationSetupParameters extends BusinessObject {

	public static final String SELECTION_SYSTEM = "system";
	public static final String SELECTION_SYSTEMALTERNATE = "system alternate";
	public static final String SELECTION_USER = "user";

	private String selection;
	private List<QuerySource> querySource = new ArrayList<>();
	private List<CalibrationTargetParameters> calibrationTargetParameters = new ArrayList<>();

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

	/** Whether the user chose the goal's calibrators (the user selection). */
	public boolean isUserDefinedCalibration() {
		return SELECTION_USER.equals(selection);
	}

	/** The calibrator queries the user gave. */
	public QuerySource[] getQuerySource() {
		return querySource.toArray(new QuerySource[0]);
	}

	public void addQuerySource(QuerySource qs) {
		querySource.add(qs);
		partAdded("QuerySource", qs, querySource.size() - 1);
	}

	/** The calibrators the user gave. */
	public CalibrationTargetParameters[] getCalibrationTargetParameters() {
		return calibrationTargetParameters.toArray(new CalibrationTargetParameters[0]);
	}

	public void addCalibrationTargetParameters(CalibrationTargetParameters ctp) {
		calibrationTargetParameters.add(ctp);
		partAdded("CalibrationTargetParameters", ctp, calibrationTargetParameters.size() - 1);
	}

	/** Whether the system chooses the calibrators (the system or system-alternate selection). */
	public boolean isSystemDefinedCalibration() {
		return !SELECTION_USER.equals(getSelection());
	}
}

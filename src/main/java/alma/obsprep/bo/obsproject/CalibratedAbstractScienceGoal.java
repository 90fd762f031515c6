/*
 * Adds to a goal one CalibrationSetupParameters part, created fresh when the goal is initialised
 * as new.
 */
package alma.obsprep.bo.obsproject;

/** A goal with a calibration setup. */
public abstract class CalibratedAbstractScienceGoal extends AbstractScienceGoal {

	private CalibrationSetupParameters calibrationSetupParameters;

	@Override
	protected void initAsNew() {
		super.initAsNew();
		// Runs after super.initAsNew, so the name and note defaults are already set; a new goal
		// starts with the system selection.
		setCalibrationSetupParameters(CalibrationSetupParameters.createCalibrationSetupParameters());
	}

	public CalibrationSetupParameters getCalibrationSetupParameters() {
		return calibrationSetupParameters;
	}

	public void setCalibrationSetupParameters(CalibrationSetupParameters csp) {
		this.calibrationSetupParameters = csp;
		partAdded("CalibrationSetupParameters", csp, 0);
	}
}

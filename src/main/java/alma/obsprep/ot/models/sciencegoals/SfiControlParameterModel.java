/*
 * Shows and sets a goal's angular-resolution mode, passing it to and from the editor as the mode's
 * business-object mapping string.
 */
package alma.obsprep.ot.models.sciencegoals;

import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.editors.sciencegoals.SfiControlParameterEditor;

/**
 * Model of the control parameters of a goal that the target depends on: the angular resolution
 * mode.
 */
public class SfiControlParameterModel extends Model {

	/** The end of a requested angular-resolution range. */
	public enum RequestAngularResolutionEnum { COARSEST, FINEST }

	public SfiControlParameterModel(PerformanceParameters pp) {
		super(pp);
	}

	public PerformanceParameters getPerformanceParameters() {
		return (PerformanceParameters) getDocument();
	}

	@Override
	public void publish() {
		PerformanceParameters pp = getPerformanceParameters();
		if (pp != null) {
			// Needs a non-null mode on the parameters.
			publish(SfiControlParameterEditor.FID_ANGULARRESOLUTIONMODE, pp.getAngularResolutionMode().getBOMapping());
		}
	}

	@Override
	public Object update(Editor editor, FieldID fid, Object value) {
		PerformanceParameters pp = getPerformanceParameters();
		if (pp != null && fid.equals(SfiControlParameterEditor.FID_ANGULARRESOLUTIONMODE) && value != null) {
			// valueOfBOMapping throws IllegalArgumentException for a string that matches no mode,
			// that is anything but SINGLE, RANGE, STANDALONEACA or ANY; then nothing is stored or
			// echoed.
			pp.setAngularResolutionMode(AngularResolutionMode.valueOfBOMapping((String) value));
			publish(fid, value);
		}
		return value;
	}
}

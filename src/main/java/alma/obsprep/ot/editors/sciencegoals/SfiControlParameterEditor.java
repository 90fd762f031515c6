/*
 * Shows the angular resolution mode of a goal as a group of buttons bound to one model key, and
 * publishes the model once the buttons are built.
 */
package alma.obsprep.ot.editors.sciencegoals;

import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.models.sciencegoals.AngularResolutionMode;
import alma.obsprep.ot.models.sciencegoals.SfiControlParameterModel;

/**
 * Edits the control parameters of a goal that its targets depend on: the angular resolution
 * mode.
 */
public class SfiControlParameterEditor extends EditorWithGridBagLayout {

	public static final FieldID FID_ANGULARRESOLUTIONMODE = new FieldID("SfiControlParameterEditor.angularResolutionMode");

	public SfiControlParameterEditor(SfiControlParameterModel model) {
		setModel(model);
		build();
		model.publish();
	}

	@Override
	protected void build() {
		super.build("Control");
	}

	@Override
	protected void addComponents(String title) {
		// The labels pair with AngularResolutionMode.values() by position, so reordering either
		// the enum or this array changes which label selects which mode.
		addLabeledComponent(this, layout, constraints, "Angular Resolution",
				makeOTButtonGroup(FID_ANGULARRESOLUTIONMODE, AngularResolutionMode.values(),
						new String[] { "One angular resolution", "A range of angular resolutions",
								"What the stand-alone ACA gives", "Any angular resolution" }));
	}
}

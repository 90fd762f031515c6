/*
 * A grid-bag form for a source velocity: a value-and-unit editor for the speed, and combo boxes
 * for the reference frame and the Doppler type, each bound through initEvents to its field id in
 * VelocityModel. As in SkyCoordsEditor, the model is set before the widgets are built, and
 * published once they are bound.
 */
package alma.obsprep.ot.editors.valuetypes;

import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.models.valuetypes.VelocityModel;
import alma.valuetypes.Velocity;

import javax.swing.JComboBox;

/**
 * Edits a source velocity: the speed, its reference frame and Doppler definition.
 */
public class VelocityEditor extends EditorWithGridBagLayout {

	/**
	 * Frames and Doppler types appear in the combo boxes in array order.
	 */
	private static final String[] FRAMES = { Velocity.REFERENCESYSTEM_LSRK, Velocity.REFERENCESYSTEM_BAR,
			Velocity.REFERENCESYSTEM_HEL, Velocity.REFERENCESYSTEM_TOPO };
	private static final String[] DOPPLER = { Velocity.DOPPLERCALCTYPE_RADIO, Velocity.DOPPLERCALCTYPE_OPTICAL,
			Velocity.DOPPLERCALCTYPE_RELATIVISTIC };

	public VelocityEditor(VelocityModel model) {
		// addComponents reads getModel() for the speed model, so setModel has to come before
		// build.
		setModel(model);
		build();
		model.publish();
	}

	@Override
	public VelocityModel getModel() {
		return (VelocityModel) super.getModel();
	}

	@Override
	protected void build() {
		super.build("Source Velocity");
	}

	@Override
	protected void addComponents(String title) {
		// The returned ValueUnitPairEditor is not kept, so this editor has no user-restricted
		// component list of its own.
		addValueUnitPair(this, layout, constraints, getModel().getSpeedModel(), "Velocity", "Systemic velocity of the source");
		JComboBox<String> frame = new JComboBox<String>(FRAMES);
		// The combo box is bound to the velocity's reference system field, and model.publish in
		// the constructor later sets its shown value.
		initEvents(frame, VelocityModel.FID_REFERENCE_SYSTEM);
		addLabeledComponent(this, layout, constraints, "Frame", frame);
		JComboBox<String> doppler = new JComboBox<String>(DOPPLER);
		initEvents(doppler, VelocityModel.FID_DOPPLER_TYPE);
		addLabeledComponent(this, layout, constraints, "Doppler type", doppler);
	}
}

package alma.obsprep.ot.editors.valuetypes;

import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.models.valuetypes.SkyCoordsModel;
import alma.valuetypes.SkyCoordinates;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * Edits an absolute position: its coordinate system, longitude and latitude.
 */
public class SkyCoordsEditor extends EditorWithGridBagLayout {

	protected static final String[] SYSTEMS = new String[] { SkyCoordinates.SYSTEM_ICRS, SkyCoordinates.SYSTEM_J2000,
			SkyCoordinates.SYSTEM_GALACTIC, SkyCoordinates.SYSTEM_ECLIPTIC };

	private ValueUnitPairEditor longitudeEditor;
	private ValueUnitPairEditor latitudeEditor;

	public SkyCoordsEditor(SkyCoordsModel model) {
		setModel(model);
		build();
		model.publish();
	}

	@Override
	public SkyCoordsModel getModel() {
		return (SkyCoordsModel) super.getModel();
	}

	@Override
	protected void build() {
		super.build("Absolute Coordinates");
	}

	/** Whether the user may pick the coordinate system. */
	protected boolean isSystemEditable() {
		return true;
	}

	@Override
	protected void addComponents(String title) {
		JComboBox<String> system = new JComboBox<String>(SYSTEMS);
		system.setEnabled(isSystemEditable());
		initEvents(system, SkyCoordsModel.FID_SYS);
		addLabeledComponent(this, layout, constraints, "System", system);
		longitudeEditor = addValueUnitPair(this, layout, constraints, getModel().getLongitudeModel(), "Longitude",
				"Longitude (RA) of the position");
		latitudeEditor = addValueUnitPair(this, layout, constraints, getModel().getLatitudeModel(), "Latitude",
				"Latitude (Dec) of the position");
	}

	@Override
	public List<JComponent> getUserRestrictedEditableComponents() {
		List<JComponent> list = new ArrayList<JComponent>();
		list.add(longitudeEditor.getInput());
		list.add(longitudeEditor.getUnits());
		list.add(latitudeEditor.getInput());
		list.add(latitudeEditor.getUnits());
		return list;
	}
}

/*
 * Builds the Source group shared by target editors: a name, a solar-system check box that enables
 * a choice of object and an ephemeris area, and sub-editors for sky coordinates and velocity, each
 * with its own model. Ephemeris text goes to the controller when the file area fires its load
 * property. The Sun can be offered or greyed out in the object list through update. Subclasses
 * call build and publish, because the constructor here only sets the model.
 */
package alma.obsprep.ot.editors.sciencegoals;

import alma.obsprep.bo.obsproject.AbstractTargetParameters;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.widgets.EnabledJComboBoxRenderer;
import alma.obsprep.guiutil.mvc.widgets.OTFileArea;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.editors.valuetypes.SkyCoordsEditor;
import alma.obsprep.ot.editors.valuetypes.VelocityEditor;
import alma.obsprep.ot.models.sciencegoals.AbstractTargetModel;

import java.util.Arrays;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * Edits a source: name, position, velocity, and whether it is a solar-system object (which one,
 * or its ephemeris).
 */
public abstract class AbstractTargetEditor extends EditorWithGridBagLayout {

	public static final FieldID FID_SOURCENAME = new FieldID("AbstractTargetEditor.sourceName");
	public static final FieldID FID_NONSIDEREALMOTION = new FieldID("AbstractTargetEditor.nonSiderealMotion");
	public static final FieldID FID_SOLARSYSTEMOBJECT = new FieldID("AbstractTargetEditor.solarSystemObject");
	public static final FieldID FID_EPHEMERIS = new FieldID("AbstractTargetEditor.ephemeris");
	public static final FieldID FID_SUN_IS_SELECTABLE = new FieldID("AbstractTargetEditor.sunIsSelectable");

	/**
	 * Used as the set of enabled entries for the object combo's renderer: an index that is
	 * selected here is drawn as enabled.
	 */
	private final DefaultListSelectionModel selectableObjects = new DefaultListSelectionModel();
	private JComboBox<String> solarSystemObject;
	private OTFileArea ephemerisArea;

	/**
	 * Only the model is set here. build and publish are left to the subclass, so it can finish its
	 * own setup first.
	 */
	protected AbstractTargetEditor(AbstractTargetModel model) {
		setModel(model);
	}

	@Override
	public AbstractTargetModel getModel() {
		return (AbstractTargetModel) super.getModel();
	}

	@Override
	protected void addComponents(String title) {
		JPanel source = new JPanel();
		java.awt.GridBagLayout gbl = createNewLayout(source);
		java.awt.GridBagConstraints gbc = createNewConstraints();
		addLabeledComponent(source, gbl, gbc, "Source Name", makeTextField(FID_SOURCENAME, true, "Name of the source"));
		addLabeledComponent(source, gbl, gbc, "", makeCheckBox(FID_NONSIDEREALMOTION, "Solar system object",
				"The source moves against the stars"));
		solarSystemObject = new JComboBox<String>(AbstractTargetParameters.SOLARSYSTEMOBJECTS);
		// At first every object in the list is enabled. The Sun's index is later added to or
		// removed from this set by FID_SUN_IS_SELECTABLE.
		selectableObjects.setSelectionInterval(0, AbstractTargetParameters.SOLARSYSTEMOBJECTS.length - 1);
		solarSystemObject.setRenderer(new EnabledJComboBoxRenderer(selectableObjects));
		initEvents(solarSystemObject, FID_SOLARSYSTEMOBJECT);
		addLabeledComponent(source, gbl, gbc, "Object", solarSystemObject);
		ephemerisArea = new OTFileArea();
		// Ephemeris text goes to the controller only when the file area fires its LOADVIEW
		// property, not on each keystroke.
		ephemerisArea.addPropertyChangeListener(OTFileArea.LOADVIEW,
				e -> getController().widgetUpdated(this, FID_EPHEMERIS, ephemerisArea.getText()));
		addLabeledComponent(source, gbl, gbc, "Ephemeris", ephemerisArea);
		SkyCoordsEditor coords = new SkyCoordsEditor(getModel().getSourceCoordinatesModel());
		registerSubView(coords);
		addLabeledComponent(source, gbl, gbc, "Coordinates", coords);
		VelocityEditor velocity = new VelocityEditor(getModel().getVelocityModel());
		registerSubView(velocity);
		addLabeledComponent(source, gbl, gbc, "", velocity);
		addGroup(source, title);
	}

	public OTFileArea getEphemerisArea() {
		return ephemerisArea;
	}

	@Override
	public void update(FieldID fid, Object value) {
		if (fid.equals(FID_EPHEMERIS)) {
			// A null ephemeris clears the area, which shows an empty string.
			ephemerisArea.setText(value == null ? "" : (String) value);
		} else if (fid.equals(FID_SUN_IS_SELECTABLE)) {
			// The Sun's position is looked up in the same array the combo was built from, so the
			// index matches the combo's entries.
			int sun = Arrays.asList(AbstractTargetParameters.SOLARSYSTEMOBJECTS)
					.indexOf(AbstractTargetParameters.SOLARSYSTEMOBJECT_SUN);
			if (Boolean.TRUE.equals(value)) {
				selectableObjects.addSelectionInterval(sun, sun);
			} else {
				selectableObjects.removeSelectionInterval(sun, sun);
			}
			solarSystemObject.repaint();
		} else {
			super.update(fid, value);
			// After the base class sets the check box, the object combo is enabled and the
			// ephemeris script editing is shown only when the value is Boolean.TRUE. null counts
			// as false.
			if (fid.equals(FID_NONSIDEREALMOTION)) {
				solarSystemObject.setEnabled(Boolean.TRUE.equals(value));
				ephemerisArea.setScriptEditingVisible(Boolean.TRUE.equals(value));
			}
		}
	}
}

/*
 * Builds the rectangle form from the rectangle model's three value-unit sub-models, a
 * scan-direction combo box, and two read-only labels for the scan velocity and the number of
 * pointings. Values reach the widgets through the superclass's update, except the scan velocity,
 * which is turned into text first. The convert button is exposed but not wired here. The field
 * pattern editor attaches its action, so the rectangle-to-pointings step runs through that
 * editor's model.
 */
package alma.obsprep.ot.editors.schedblock;

import alma.obsprep.bo.schedblock.RectanglePattern;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.models.schedblock.RectanglePatternModel;
import alma.obsprep.util.TextUtils;
import alma.valuetypes.AngularVelocity;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Edits a rectangle: its sides, the spacing of its rows and the scan direction; shows the scan
 * velocity and the number of pointings, and offers to turn it into pointings.
 */
public class RectanglePatternEditor extends EditorWithGridBagLayout {

	public static final FieldID FID_LONGITUDE_LENGTH = new FieldID("RectanglePatternEditor.longitudeLength");
	public static final FieldID FID_LONGITUDE_UNIT = new FieldID("RectanglePatternEditor.longitudeUnit");
	public static final FieldID FID_LATITUDE_LENGTH = new FieldID("RectanglePatternEditor.latitudeLength");
	public static final FieldID FID_LATITUDE_UNIT = new FieldID("RectanglePatternEditor.latitudeUnit");
	public static final FieldID FID_STEP = new FieldID("RectanglePatternEditor.step");
	public static final FieldID FID_STEP_UNIT = new FieldID("RectanglePatternEditor.stepUnit");
	public static final FieldID FID_SCAN_DIRECTION = new FieldID("RectanglePatternEditor.scanDirection");
	public static final FieldID FID_SCAN_VELOCITY = new FieldID("RectanglePatternEditor.scanVelocity");
	public static final FieldID FID_NUMBER_OF_POINTINGS = new FieldID("RectanglePatternEditor.numberOfPointings");

	private final JButton convertButton = new JButton("Convert to pointings");

	public RectanglePatternEditor(RectanglePatternModel model) {
		setModel(model);
		// The constructor does not publish, so the widgets stay empty until the model publishes.
		build();
	}

	@Override
	public RectanglePatternModel getModel() {
		// The cast holds because the constructor only accepts a RectanglePatternModel.
		return (RectanglePatternModel) super.getModel();
	}

	/**
	 * The button that turns the rectangle into pointings; the field pattern editor handles it.
	 */
	public JButton getConvertButton() {
		return convertButton;
	}

	@Override
	protected void build() {
		build("Rectangle");
	}

	@Override
	protected void addComponents(String title) {
		JPanel panel = new JPanel();
		GridBagLayout gbl = createNewLayout(panel);
		GridBagConstraints gbc = createNewConstraints();
		addValueUnitPair(panel, gbl, gbc, getModel().getLongitudeLengthModel(), "Length (longitude)",
				"Side of the rectangle along the longitude");
		addValueUnitPair(panel, gbl, gbc, getModel().getLatitudeLengthModel(), "Length (latitude)",
				"Side of the rectangle along the latitude");
		addValueUnitPair(panel, gbl, gbc, getModel().getStepModel(), "Spacing", "Spacing of the rows and of the pointings along them");
		JComboBox<String> direction = new JComboBox<String>(
				new String[] { RectanglePattern.SCAN_DIRECTION_LONGITUDE, RectanglePattern.SCAN_DIRECTION_LATITUDE });
		// Choosing a direction reports the selected string under FID_SCAN_DIRECTION.
		initEvents(direction, FID_SCAN_DIRECTION);
		addLabeledComponent(panel, gbl, gbc, "Scan direction", direction);
		JLabel velocity = new JLabel();
		register(velocity, FID_SCAN_VELOCITY);
		addLabeledComponent(panel, gbl, gbc, "Scan velocity", velocity);
		JLabel count = new JLabel();
		register(count, FID_NUMBER_OF_POINTINGS);
		addLabeledComponent(panel, gbl, gbc, "Number of pointings", count);
		addLabeledComponent(panel, gbl, gbc, "", convertButton);
		addNonCollapsingGroup(panel, title);
	}

	@Override
	public void update(FieldID fid, Object value) {
		// Only the scan velocity is formatted, to two decimals, and it must be an AngularVelocity
		// or the cast throws. All other values pass through unchanged.
		super.update(fid, fid.equals(FID_SCAN_VELOCITY) ? TextUtils.format((AngularVelocity) value, 2) : value);
	}
}

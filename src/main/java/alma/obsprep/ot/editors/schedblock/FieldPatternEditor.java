/*
 * Edits a field pattern with a type combo box, a main-beam label and a card panel holding one
 * editor per pattern type, point or rectangle. The card shown follows the model. A listener
 * registered in the constructor switches the card on each pattern-type change, and the constructor
 * also shows the current type's card once itself. The beam-size labels are filled from frequencies
 * the model publishes. The rectangle editor's convert button calls the model to replace the
 * rectangle with pointings.
 */
package alma.obsprep.ot.editors.schedblock;

import alma.obsprep.bo.schedblock.FieldPattern.FieldPatternType;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.models.schedblock.FieldPatternModel;
import alma.obsprep.ot.models.schedblock.RectanglePatternModel;
import alma.valuetypes.Frequency;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Edits the field pattern of a field source: its type, the pointing or rectangle editor of that
 * type, and the main beam at the observing frequency.
 */
public class FieldPatternEditor extends EditorWithGridBagLayout {

	public static final FieldID FIELDPATTERNTYPELIST_FID = new FieldID("FieldPatternEditor.fieldPatternType");
	public static final FieldID REVERT_FID = new FieldID("FieldPatternEditor.revert");
	public static final FieldID BEAMSIZE_LABEL_FID = new FieldID("FieldPatternEditor.beamsizeLabel");
	public static final FieldID BEAMSIZE_INFO_FID = new FieldID("FieldPatternEditor.beamsizeInfo");

	private final CardLayout cards = new CardLayout();
	/**
	 * Cards are keyed by the enum constant's name(), so show() must be called with name() as well.
	 */
	private final JPanel patterns = new JPanel(cards);
	private JComboBox<String> typeList;
	private JLabel beamsizeLabel;
	private JLabel beamsizeInfo;

	public FieldPatternEditor(FieldPatternModel model) {
		setModel(model);
		build();
		// The listener is added after build() so the cards exist before it can switch them.
		model.addFieldPatternChangeListener(type -> cards.show(patterns, type.name()));
		model.publish();
		// Runs after publish to fill the main-beam labels from the model.
		model.updateBeamsizeFields();
		// With no pattern yet, CardLayout keeps its first card, which is the pointing card because
		// addComponents adds it first.
		if (model.getFieldPattern() != null) {
			cards.show(patterns, model.getFieldPattern().getFieldPatternType().name());
		}
	}

	@Override
	public FieldPatternModel getModel() {
		// The cast holds because the constructor only accepts a FieldPatternModel.
		return (FieldPatternModel) super.getModel();
	}

	@Override
	protected void build() {
		build("Field Pattern");
	}

	@Override
	protected void addComponents(String title) {
		FieldPatternModel model = getModel();
		JPanel panel = new JPanel();
		GridBagLayout gbl = createNewLayout(panel);
		GridBagConstraints gbc = createNewConstraints();
		typeList = new JComboBox<String>(new String[] { FieldPatternType.POINT.toString(), FieldPatternType.RECTANGLE.toString() });
		typeList.setName("FieldPatternEditor.typeList");
		initEvents(typeList, FIELDPATTERNTYPELIST_FID);
		addLabeledComponent(panel, gbl, gbc, "Field pattern", typeList);
		beamsizeLabel = new JLabel("Main beam");
		beamsizeInfo = new JLabel();
		register(beamsizeLabel, BEAMSIZE_LABEL_FID);
		register(beamsizeInfo, BEAMSIZE_INFO_FID);
		addLabeledComponent(panel, gbl, gbc, beamsizeLabel, beamsizeInfo);

		PointingPatternEditor pointingEditor = new PointingPatternEditor(model.getPointingPatternModel());
		// the pattern model publishes the pointing flags itself
		model.subscribe(pointingEditor);
		registerSubView(pointingEditor);
		JPanel pointingCard = new JPanel();
		pointingCard.add(pointingEditor);
		// The revert button appears only on the point card, next to the pointing editor.
		pointingCard.add(makeButton(REVERT_FID, "Revert to rectangle", "Restore the rectangle these pointings were made from"));
		patterns.add(pointingCard, FieldPatternType.POINT.name());

		RectanglePatternEditor rectangleEditor = new RectanglePatternEditor(model.getRectanglePatternModel());
		registerSubView(rectangleEditor);
		rectangleEditor.getConvertButton().addActionListener(e -> model.convertRectangleToPointings());
		patterns.add(rectangleEditor, FieldPatternType.RECTANGLE.name());
		addLabeledComponent(panel, gbl, gbc, "", patterns);
		addNonCollapsingGroup(panel, title);
	}

	@Override
	public void update(FieldID fid, Object value) {
		if (fid.equals(FIELDPATTERNTYPELIST_FID)) {
			// A null type clears the selection. Otherwise the type's string form selects the
			// matching entry, since the entries were built with toString().
			set2(typeList, value == null ? null : value.toString());
		} else if (fid.equals(BEAMSIZE_LABEL_FID)) {
			// The value must be a Frequency. For example, 230 GHz shows "Main beam at 230.000
			// GHz".
			beamsizeLabel.setText(String.format("Main beam at %.3f GHz", ((Frequency) value).getContentInGHz()));
		} else if (fid.equals(BEAMSIZE_INFO_FID)) {
			// beamSize turns the frequency into an angle, and its content is shown to two decimals
			// with an arcsec suffix.
			beamsizeInfo.setText(String.format("%.2f arcsec", RectanglePatternModel.beamSize((Frequency) value).getContent()));
		} else {
			super.update(fid, value);
		}
	}
}

/*
 * Lays out a text field and a unit combo box side by side and binds them to the value and unit
 * fields of a ValueUnitPairModel. The widgets are built and bound before the model is set. When
 * the model reports a unit that the combo box does not list, update swaps in the model's unit list
 * before the inherited update shows the value.
 */
package alma.obsprep.ot.editors.valuetypes;

import alma.hla.runtime.obsprep.bo.ValueUnitPair;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.models.valuetypes.ValueUnitPairModel;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * A text field for the number and a combo box for the unit of a value.
 */
public class ValueUnitPairEditor extends Editor {

	private final JTextField input = new JTextField(8);
	private final JComboBox<String> units = new JComboBox<String>();

	public ValueUnitPairEditor(ValueUnitPairModel model, String tooltip) {
		input.setToolTipText(tooltip);
		units.setToolTipText(tooltip);
		// The widgets are added and bound to their field ids before setModel, so they exist when
		// the model first reports values.
		build();
		initEvents(input, model.getValueFID());
		initEvents(units, model.getUnitFID());
		setModel(model, true);
	}

	@Override
	protected void build() {
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		add(input);
		add(units);
	}

	@Override
	public ValueUnitPairModel getModel() {
		return (ValueUnitPairModel) super.getModel();
	}

	public JTextField getInput() {
		return input;
	}

	public JComboBox<String> getUnits() {
		return units;
	}

	/**
	 * The unit list is the one of the value shown.
	 */
	@Override
	public void update(FieldID fid, Object value) {
		// The unit list is replaced only for a unit update, only with a document present, and only
		// when the new unit is missing: if the list holds deg and rad and the value is km/s, it
		// becomes the model's units and super.update then shows km/s.
		ValueUnitPair vup = (ValueUnitPair) getModel().getDocument();
		if (fid.equals(getModel().getUnitFID()) && vup != null
				&& ((DefaultComboBoxModel<String>) units.getModel()).getIndexOf(value) < 0) {
			units.setModel(new DefaultComboBoxModel<String>(getModel().getUnits()));
		}
		super.update(fid, value);
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Swing does not pass setEnabled on to child components, so both widgets are set directly.
		super.setEnabled(enabled);
		input.setEnabled(enabled);
		units.setEnabled(enabled);
	}
}

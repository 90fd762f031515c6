package alma.obsprep.ot.models.valuetypes;

import alma.hla.runtime.obsprep.bo.AbstractDoubleWithUnit;
import alma.hla.runtime.obsprep.bo.ValueUnitPair;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;

/**
 * Model of a value with a unit: the number and the unit are two fields. A new number keeps the
 * unit, a new unit keeps the number.
 */
public class ValueUnitPairModel extends Model {

	/**
	 * Id of the number field; update() compares the incoming field id against it with equals.
	 */
	private final FieldID valueFID;
	private final FieldID unitFID;

	public ValueUnitPairModel(Object document, FieldID valueFID, FieldID unitFID) {
		super(document);
		this.valueFID = valueFID;
		this.unitFID = unitFID;
	}

	public FieldID getValueFID() {
		return valueFID;
	}

	public FieldID getUnitFID() {
		return unitFID;
	}

	/** The units the value may be given in. */
	public String[] getUnits() {
		return ((ValueUnitPair) getDocument()).unitMap().getModelUnits();
	}

	@Override
	public void publish() {
		ValueUnitPair vup = (ValueUnitPair) getDocument();
		if (vup != null) {
			publish(valueFID, vup.getContent());
			publish(unitFID, vup.getUnit());
		}
	}

	/**
	 * A number that cannot be read leaves the value as it was, and that value is returned.
	 */
	@Override
	public Object update(Editor editor, FieldID fid, Object value) {
		// With no document or no value nothing is changed and the value is handed back as given.
		AbstractDoubleWithUnit<?> vup = (AbstractDoubleWithUnit<?>) getDocument();
		if (vup == null || value == null) {
			return value;
		}
		if (fid.equals(valueFID)) {
			try {
				// Blanks around the number are trimmed, so " 12.5 " is read as 12.5.
				vup.setContent(Double.parseDouble(value.toString().trim()));
			} catch (NumberFormatException e) {
				// not a number: keep the value
			}
			// Returns the stored number, so after an unreadable entry the editor gets the old
			// value back.
			return vup.getContent();
		}
		if (fid.equals(unitFID)) {
			vup.setUnit(value.toString());
			return vup.getUnit();
		}
		// A field of neither id is left alone.
		return value;
	}
}

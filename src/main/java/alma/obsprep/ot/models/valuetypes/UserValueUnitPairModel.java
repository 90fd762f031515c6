package alma.obsprep.ot.models.valuetypes;

import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.valuetypes.UserUnitValueUnitPair;

/**
 * Model of a value shown in its user unit: the number is the content in the user unit, the unit
 * is the user unit, one of the value's user units. A new number keeps the unit, a new unit keeps
 * the number.
 */
public class UserValueUnitPairModel extends ValueUnitPairModel {

	public UserValueUnitPairModel(Object document, FieldID valueFID, FieldID unitFID) {
		super(document, valueFID, unitFID);
	}

	private UserUnitValueUnitPair<?> getValue() {
		return (UserUnitValueUnitPair<?>) getDocument();
	}

	@Override
	public String[] getUnits() {
		// Offers only the value's own user units. Needs a document.
		return getValue().getUserUnitList();
	}

	@Override
	public void publish() {
		UserUnitValueUnitPair<?> vup = getValue();
		if (vup != null) {
			// Publishes the content in the user unit, not in the base unit, and does not call
			// super.publish.
			publish(getValueFID(), vup.getUserContent());
			publish(getUnitFID(), vup.getUserUnit());
		}
	}

	/**
	 * A number that cannot be read leaves the value as it was, and that value is returned.
	 */
	@Override
	public Object update(Editor editor, FieldID fid, Object value) {
		UserUnitValueUnitPair<?> vup = getValue();
		if (vup == null || value == null) {
			return value;
		}
		if (fid.equals(getValueFID())) {
			try {
				// Surrounding spaces are trimmed, and forms such as "1e3" are accepted.
				vup.setUserContent(Double.parseDouble(value.toString().trim()));
			} catch (NumberFormatException e) {
				// not a number: keep the value
			}
			// Returns the stored content, so bad input shows the old number again.
			return vup.getUserContent();
		}
		if (fid.equals(getUnitFID())) {
			// The number is read before the unit change and set back after it. So 5 stays 5 in the
			// new unit, and the underlying amount changes.
			double content = vup.getUserContent();
			vup.setUserUnit(value.toString());
			vup.setUserContent(content);
			return vup.getUserUnit();
		}
		return value;
	}
}

package alma.obsprep.ot.boEditors;

import alma.hla.runtime.obsprep.bo.AbstractDoubleWithUnit;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a value with its unit in a table cell, in the form its cell editor reads back.
 */
public class ValueUnitPairCellRenderer extends DefaultTableCellRenderer {

	@Override
	protected void setValue(Object value) {
		// Null shows as an empty cell rather than "null", and any other non-unit value uses
		// toString.
		setText(value instanceof AbstractDoubleWithUnit ? ((AbstractDoubleWithUnit<?>) value).toBasicString()
				: value == null ? "" : value.toString());
	}
}

/*
 * Checks the value-and-unit cell editors in a one-row JTable. The frequency editor parses a number
 * with a unit and, unless built with false, accepts only frequencies that a receiver band covers.
 * TEMultipleEditor accepts only times that are multiples of 48 ms. A refused stopCellEditing
 * leaves the editor open, so the test cancels it before the cell is read again.
 */
package alma.obsprep.ot.editors.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.obsprep.ot.boEditors.ValueUnitPairCellRenderer;
import alma.valuetypes.Frequency;
import alma.valuetypes.Time;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

class ValueUnitPairCellEditorTest {

	/** A one-row table with a frequency and a time column, edited as the editors do it. */
	private static JTable table(ValueUnitPairCellEditor frequencyEditor) {
		DefaultTableModel model = new DefaultTableModel(new Object[][] {
				{ Frequency.createFrequency(100.0, Frequency.UNIT_GHZ), Time.createTime(48.0, Time.UNIT_MS) } },
				new Object[] { "Frequency", "Time" }) {
			@Override
			public Class<?> getColumnClass(int c) {
				// The column classes pick the editors registered with setDefaultEditor below.
				return c == 0 ? Frequency.class : Time.class;
			}
		};
		JTable table = new JTable(model);
		table.setDefaultEditor(Frequency.class, frequencyEditor);
		table.setDefaultEditor(Time.class, new ValueUnitPairCellEditor.TEMultipleEditor());
		return table;
	}

	private static boolean type(JTable table, int column, String text) {
		table.editCellAt(0, column);
		// editCellAt starts the editor registered for the column's class.
		ValueUnitPairCellEditor editor = (ValueUnitPairCellEditor) table.getCellEditor();
		// The text goes straight into the editor's field.
		editor.textField.setText(text);
		// The result is true only if the edit was accepted and written to the model.
		return editor.stopCellEditing();
	}

	@Test
	void frequencyCellsTakeAFrequencyInAReceiverBand() {
		JTable table = table(new ValueUnitPairCellEditor.FrequencyEditor());
		assertTrue(type(table, 0, "230 GHz"));
		assertEquals(230.0, ((Frequency) table.getValueAt(0, 0)).getContentInGHz());
		// The renderer shows the stored value with its unit.
		assertEquals("230.0 GHz", ((JLabel) new ValueUnitPairCellRenderer()
				.getTableCellRendererComponent(table, table.getValueAt(0, 0), false, false, 0, 0)).getText());

		// An unknown unit is refused, and so is a unit written before the value.
		assertFalse(type(table, 0, "5 parsecs"));
		assertFalse(type(table, 0, "GHz 230"));
		table.getCellEditor().cancelCellEditing();
		// 2000 GHz is received by no band
		assertFalse(type(table, 0, "2000 GHz"));
		table.getCellEditor().cancelCellEditing();
		// Refused and cancelled edits keep the earlier 230 GHz.
		assertEquals(230.0, ((Frequency) table.getValueAt(0, 0)).getContentInGHz());

		// Built with false, the editor skips the band check, so 2000 GHz is accepted.
		JTable unchecked = table(new ValueUnitPairCellEditor.FrequencyEditor(false));
		assertTrue(type(unchecked, 0, "2000 GHz"));
	}

	@Test
	void timeCellsOfTheTEMultipleEditorTakeMultiplesOf48ms() {
		JTable table = table(new ValueUnitPairCellEditor.FrequencyEditor());
		// 0.144 s is 3 x 48 ms and reads back as 144 ms.
		assertTrue(type(table, 1, "0.144 s"));
		assertEquals(144.0, ((Time) table.getValueAt(0, 1)).getContentInUnits(Time.UNIT_MS), 1e-9);
		// 100 ms is not a multiple of 48 ms.
		assertFalse(type(table, 1, "100 ms"));
		table.getCellEditor().cancelCellEditing();
		// 960 ms is 20 x 48 ms.
		assertTrue(type(table, 1, "960 ms"));
		// 335 x 48 ms: 16.08 s comes out as 16079.999999999998 ms
		assertTrue(type(table, 1, "16.08 s"));
	}
}

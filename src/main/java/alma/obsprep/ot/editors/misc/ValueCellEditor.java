package alma.obsprep.ot.editors.misc;

import alma.obsprep.guiutil.mvc.ContextSwitchInterface;

import java.awt.Color;
import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.table.TableCellEditor;

/**
 * Table cell editor typing a value as text: the edit ends only with a text that
 * {@link #verify(String)} accepts; a refused text turns red and stays in the cell.
 */
public abstract class ValueCellEditor extends AbstractCellEditor implements TableCellEditor, ContextSwitchInterface {

	protected final JTextField textField = new JTextField();

	public ValueCellEditor() {
		textField.setBorder(new LineBorder(Color.BLACK));
		// Enter goes through stopCellEditing, so it also checks the text.
		textField.addActionListener(e -> stopCellEditing());
	}

	public abstract boolean verify(String cellContent);

	public void setValue(Object value) {
		textField.setText(value == null ? "" : value.toString());
		// Reset to black so the red of an earlier refused text does not carry into the next cell.
		textField.setForeground(Color.BLACK);
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		setValue(value);
		return textField;
	}

	@Override
	public boolean stopCellEditing() {
		if (!verify(textField.getText())) {
			textField.setForeground(Color.RED);
			UIManager.getLookAndFeel().provideErrorFeedback(textField);
			// Returning false keeps the table in edit mode with the refused text.
			return false;
		}
		return super.stopCellEditing();
	}

	/**
	 * Keeps an acceptable text, drops any other.
	 */
	@Override
	public void finalizeUserEdits() {
		// A good text is checked twice: here and again in stopCellEditing.
		if (verify(textField.getText())) {
			stopCellEditing();
		} else {
			// The refused text is dropped and the cell keeps its previous value.
			cancelCellEditing();
		}
	}
}

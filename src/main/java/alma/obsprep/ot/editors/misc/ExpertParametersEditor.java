/*
 * Shows expert keyword/value pairs in a table backed by ExpertParametersModel, and forwards Add
 * and Remove clicks to the controller. The constructor sets the model before build, because build
 * wraps that model in the table model, and it publishes last. update repaints the table on a
 * keyword-value change unless a cell is being edited.
 */
package alma.obsprep.ot.editors.misc;

import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.models.misc.ExpertParametersModel;
import alma.obsprep.ot.models.misc.ExpertParametersTableModel;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * A table of keyword/value pairs for the observatory's experts, with buttons to add and remove
 * pairs.
 */
public class ExpertParametersEditor extends Editor {

	public static final FieldID KEYWORDVALUE_TABLE_FID = new FieldID("ExpertParametersEditor.keywordValues");
	public static final FieldID ADD_FID = new FieldID("ExpertParametersEditor.add");
	public static final FieldID REMOVE_FID = new FieldID("ExpertParametersEditor.remove");

	private ExpertParametersTableModel tableModel;
	private JTable table;

	public ExpertParametersEditor(ExpertParametersModel model) {
		setModel(model);
		build();
		model.publish();
	}

	@Override
	protected void build() {
		setLayout(new BorderLayout());
		tableModel = new ExpertParametersTableModel((ExpertParametersModel) getModel());
		table = new JTable(tableModel);
		table.setName("ExpertParametersEditor.table");
		add(new JScrollPane(table), BorderLayout.CENTER);
		JPanel buttons = new JPanel();
		JButton add = new JButton("Add");
		add.addActionListener(e -> getController().widgetUpdated(this, ADD_FID, null));
		JButton remove = new JButton("Remove");
		remove.addActionListener(e -> {
			// Commits a pending cell edit first, so the typed value reaches the model before the
			// controller removes a row.
			if (table.isEditing()) {
				table.getCellEditor().stopCellEditing();
			}
			// getSelectedRow gives -1 when no row is selected, and that value is passed on as is.
			getController().widgetUpdated(this, REMOVE_FID, Integer.valueOf(table.getSelectedRow()));
		});
		buttons.add(add);
		buttons.add(remove);
		add(buttons, BorderLayout.SOUTH);
	}

	@Override
	public void update(FieldID fid, Object value) {
		// Refreshing during an edit would drop the text being typed, so a change that arrives then
		// is skipped.
		if (fid.equals(KEYWORDVALUE_TABLE_FID) && !table.isEditing()) {
			tableModel.fireTableDataChanged();
		}
	}

	@Override
	public void finalizeUserEdits() {
		if (table.isEditing()) {
			table.getCellEditor().stopCellEditing();
		}
	}
}

/*
 * Edits how a goal's calibrators are chosen. Three radio buttons pick system-defined standard
 * calibration, system-defined calibration with the alternative amplitude calibrator, or
 * user-defined calibration, and only the user-defined choice shows a table of calibrator queries
 * and fixed calibrators. Buttons forward add, delete and edit actions to the controller with the
 * chosen intent or the selected row's calibrator. The model answers through update, which either
 * replaces the table rows or switches the radio buttons. Edit opens a modal dialog on the model's
 * sub-model for the row, and the controller is told about the edit only after that dialog closes.
 */
package alma.obsprep.ot.editors.obsproject;

import alma.obsprep.bo.obsproject.CalibrationTargetParameters;
import alma.obsprep.bo.obsproject.QuerySource;
import alma.obsprep.bo.obsproject.QuerySourceAdapter;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.gui.toplevel.GuiFactory;
import alma.obsprep.ot.models.obsproject.CalibrationSetupParametersModel;
import alma.obsprep.ot.models.obsproject.CalibrationTargetParametersModel;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 * The calibration setup of a goal: calibrators chosen by the system (standard, or with the
 * alternative amplitude calibration), or by the user as catalogue queries and fixed calibrators,
 * one per intent.
 */
public class CalibrationSetupParametersEditor extends EditorWithGridBagLayout {

	public static final FieldID SYSTEM_CALIBRATORS_STANDARD = new FieldID("CalibrationSetupParametersEditor system standard FID");
	public static final FieldID SYSTEM_CALIBRATORS_AMPLITUDE = new FieldID("CalibrationSetupParametersEditor system amplitude FID");
	public static final FieldID MANUAL_CALIBRATORS = new FieldID("CalibrationSetupParametersEditor manual FID");
	public static final FieldID ADD_CALIBRATOR_QUERY = new FieldID("CalibrationSetupParametersEditor add query FID");
	public static final FieldID ADD_FIXED_CALIBRATOR = new FieldID("CalibrationSetupParametersEditor add fixed FID");
	public static final FieldID DELETE_CALIBRATOR_QUERY = new FieldID("CalibrationSetupParametersEditor delete FID");
	public static final FieldID EDIT_CALIBRATOR_QUERY = new FieldID("CalibrationSetupParametersEditor edit FID");

	/**
	 * The intents offered for new calibrators; the first two constants come from the project
	 * QuerySource and the rest from the schedblock QuerySource.
	 */
	private static final String[] INTENTS = { QuerySource.INTENDEDUSE_AMPLITUDE, QuerySource.INTENDEDUSE_BANDPASS,
			alma.obsprep.bo.schedblock.QuerySource.INTENDEDUSE_PHASE, alma.obsprep.bo.schedblock.QuerySource.INTENDEDUSE_POINTING,
			alma.obsprep.bo.schedblock.QuerySource.INTENDEDUSE_POLARIZATION, alma.obsprep.bo.schedblock.QuerySource.INTENDEDUSE_CHECKSOURCE };

	/**
	 * Replaced as a whole by update. Both the anonymous table model and selected() read this
	 * field, so table rows and list indices agree.
	 */
	private List<CalibratorTableElement> elements = new ArrayList<CalibratorTableElement>();
	private final AbstractTableModel tableModel = new AbstractTableModel() {
		private final String[] columns = { "Intent", "Kind", "Calibrator" };

		@Override
		public int getRowCount() {
			return elements.size();
		}

		@Override
		public int getColumnCount() {
			return columns.length;
		}

		@Override
		public String getColumnName(int column) {
			return columns[column];
		}

		@Override
		public Object getValueAt(int row, int column) {
			CalibratorTableElement e = elements.get(row);
			// Columns 0 and 1 give the intent and the kind; any other column gives the
			// description.
			return column == 0 ? e.getIntent() : column == 1 ? e.getKind() : e.getDescription();
		}
	};
	private final JTable table = new JTable(tableModel);
	private final JComboBox<String> intent = new JComboBox<String>(INTENTS);
	private JRadioButton standard;
	private JRadioButton amplitude;
	private JRadioButton manual;
	private JPanel manualPanel;
	private JPanel manualGroup;

	public CalibrationSetupParametersEditor(CalibrationSetupParametersModel model) {
		setModel(model);
		// build creates the radio buttons and manualGroup that update writes to, so it runs before
		// publish.
		build();
		model.publish();
	}

	@Override
	public CalibrationSetupParametersModel getModel() {
		return (CalibrationSetupParametersModel) super.getModel();
	}

	@Override
	protected void build() {
		super.build("Calibration Setup");
	}

	@Override
	protected void addComponents(String title) {
		JPanel selection = new JPanel(new java.awt.GridLayout(0, 1));
		ButtonGroup group = new ButtonGroup();
		standard = new JRadioButton("System-defined calibration");
		amplitude = new JRadioButton("System-defined calibration, alternative amplitude calibrator");
		manual = new JRadioButton("User-defined calibration");
		// Adding all three buttons to one ButtonGroup makes the three choices exclusive.
		for (JRadioButton b : new JRadioButton[] { standard, amplitude, manual }) {
			group.add(b);
			selection.add(b);
		}
		initEvents(standard, SYSTEM_CALIBRATORS_STANDARD);
		initEvents(amplitude, SYSTEM_CALIBRATORS_AMPLITUDE);
		initEvents(manual, MANUAL_CALIBRATORS);
		addGroup(selection, "Calibrators");

		manualPanel = new JPanel(new BorderLayout());
		// Single selection limits selected() to one row, which is the row Delete and Edit act on.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane scroll = new JScrollPane(table);
		scroll.setPreferredSize(new java.awt.Dimension(500, 120));
		manualPanel.add(scroll, BorderLayout.CENTER);
		JPanel buttons = new JPanel();
		buttons.add(intent);
		JButton addQuery = new JButton("Add Query");
		// The intent combo's current item is sent as the value, so the new query or fixed
		// calibrator gets that intent.
		addQuery.addActionListener(e -> getController().widgetUpdated(this, ADD_CALIBRATOR_QUERY, intent.getSelectedItem()));
		JButton addFixed = new JButton("Add Fixed Calibrator");
		addFixed.addActionListener(e -> getController().widgetUpdated(this, ADD_FIXED_CALIBRATOR, intent.getSelectedItem()));
		JButton delete = new JButton("Delete");
		delete.addActionListener(e -> {
			CalibratorTableElement selected = selected();
			// With no row selected, Delete does nothing.
			if (selected != null) {
				getController().widgetUpdated(this, DELETE_CALIBRATOR_QUERY, selected.getCalibrator());
			}
		});
		JButton edit = new JButton("Edit...");
		edit.addActionListener(e -> edit(selected()));
		buttons.add(addQuery);
		buttons.add(addFixed);
		buttons.add(delete);
		buttons.add(edit);
		manualPanel.add(buttons, BorderLayout.SOUTH);
		manualGroup = addGroup(manualPanel, "User-defined Calibrators");
	}

	private CalibratorTableElement selected() {
		int row = table.getSelectedRow();
		// The table has no sorter, so a table row is also an index into elements; -1 means nothing
		// is selected.
		return row < 0 ? null : elements.get(row);
	}

	/** Opens the editor of the query or the fixed calibrator; the table shows the result. */
	private void edit(CalibratorTableElement element) {
		if (element == null) {
			return;
		}
		// Modal, so setVisible below blocks until the dialog is disposed.
		GuiFactory.Dialog dialog = new GuiFactory.Dialog();
		dialog.setModal(true);
		dialog.setTitle(element.getIntent() + " calibrator");
		if (element.isQuery()) {
			// The query is wrapped in an adapter and loaded into the model's calibrator expert
			// model, and the editor built on that model edits this query.
			getModel().getCalibratorExpertModel().setDocument(new QuerySourceAdapter((QuerySource) element.getCalibrator()));
			dialog.getContentPane().add(new QuerySourceEditor(getModel().getCalibratorExpertModel()));
		} else {
			CalibrationTargetParametersModel targetModel = getModel().getCalibrationTargetParametersModel();
			targetModel.setDocument((CalibrationTargetParameters) element.getCalibrator());
			CalibrationTargetParametersEditor editor = new CalibrationTargetParametersEditor(targetModel);
			// The Close button of the fixed-calibrator editor ends the modal dialog.
			editor.getCloseButton().addActionListener(e -> dialog.dispose());
			dialog.getContentPane().add(editor);
		}
		resizeDialog(dialog);
		dialog.setVisible(true);
		// Reached only after the modal dialog closes, and sends the same object the dialog edited.
		getController().widgetUpdated(this, EDIT_CALIBRATOR_QUERY, element.getCalibrator());
	}

	@Override
	@SuppressWarnings("unchecked")
	public void update(FieldID fid, Object value) {
		if (fid.equals(CalibrationSetupParametersModel.CALIBRATOR_TABLE_ELEMENTS)) {
			// The unchecked cast relies on the model sending a List of CalibratorTableElement
			// under this field.
			elements = (List<CalibratorTableElement>) value;
			tableModel.fireTableDataChanged();
		} else if (fid.equals(SYSTEM_CALIBRATORS_STANDARD) || fid.equals(SYSTEM_CALIBRATORS_AMPLITUDE)
				|| fid.equals(MANUAL_CALIBRATORS)) {
			// Maps the field back to its radio button, for example SYSTEM_CALIBRATORS_AMPLITUDE to
			// amplitude; only these three fields reach this branch.
			JRadioButton b = fid.equals(SYSTEM_CALIBRATORS_STANDARD) ? standard
					: fid.equals(SYSTEM_CALIBRATORS_AMPLITUDE) ? amplitude : manual;
			set2(b, Boolean.TRUE);
			// The table and its buttons show only for user-defined calibration. revalidate lays
			// the editor out again after the visibility change.
			manualGroup.setVisible(b == manual);
			revalidate();
		}
	}
}

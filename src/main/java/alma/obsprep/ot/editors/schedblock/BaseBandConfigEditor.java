/*
 * Edits one baseband with a name combo box, a value-unit row per sub-model for the centre
 * frequency, a table of spectral windows and a button to add a window. The windows array is
 * replaced whenever the model publishes SPECTRALWINDOWS_FID, and the table model reads that array
 * directly. Cell edits are not written to the window objects. setValueAt forwards the row and the
 * value to the controller under the spectral window editor's FieldID for that column. The table
 * shows the change only after the model republishes the array.
 */
package alma.obsprep.ot.editors.schedblock;

import alma.obsprep.bo.schedblock.BaseBandSpecification;
import alma.obsprep.bo.schedblock.SpectralWindowBand;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.editors.misc.ValueUnitPairCellEditor;
import alma.obsprep.ot.models.valuetypes.ValueUnitPairModel;
import alma.valuetypes.Frequency;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Edits one baseband: its name, centre frequency and spectral windows.
 */
public class BaseBandConfigEditor extends EditorWithGridBagLayout {

	public static final FieldID BASEBANDNAME_CB_FID = new FieldID("BaseBandConfigEditor.baseBandName");
	public static final FieldID SPECTRALWINDOWS_FID = new FieldID("BaseBandConfigEditor.spectralWindows");
	public static final FieldID ADD_WINDOW_FID = new FieldID("BaseBandConfigEditor.addWindow");

	private static final String[] NAMES = { BaseBandSpecification.BASEBANDNAME_BB_1, BaseBandSpecification.BASEBANDNAME_BB_2,
			BaseBandSpecification.BASEBANDNAME_BB_3, BaseBandSpecification.BASEBANDNAME_BB_4 };

	/**
	 * Starts empty, so the table has zero rows until the first update. update() replaces the array
	 * rather than changing it in place.
	 */
	private SpectralWindowBand[] windows = new SpectralWindowBand[0];
	private final AbstractTableModel windowTableModel = new AbstractTableModel() {
		private final String[] columns = { "Centre Frequency", "Sideband", "Bandwidth", "Averaging" };
		/** The fields of the spectral window editor that the editable columns are. */
		private final FieldID[] fields = { SpectralWindowEditor.CENTERFREQ_VALUE_FID, null, SpectralWindowEditor.NOM_BANDWIDTH_FID,
				SpectralWindowEditor.AVGFACTOR_FID };

		@Override
		public int getRowCount() {
			return windows.length;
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
			SpectralWindowBand w = windows[row];
			switch (column) {
			case 0:
				return w.getCenterFrequency();
			case 1:
				return w.getSideBand();
			case 2:
				return w.getNominalBandwidth();
			default:
				return w.getSpectralAveragingFactor();
			}
		}

		@Override
		public Class<?> getColumnClass(int column) {
			// Column 1 (sideband) is a String, column 3 (averaging) is an Integer, and columns 0
			// and 2 are Frequency. The class chooses the default renderer and editor for a column.
			return column == 1 ? String.class : column == 3 ? Integer.class : Frequency.class;
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			// Only the sideband column has a null FieldID, so it alone is read-only.
			return fields[column] != null;
		}

		@Override
		public void setValueAt(Object value, int row, int column) {
			// The value goes out as {row, value}. For example, editing the bandwidth on row 2
			// sends NOM_BANDWIDTH_FID with {2, newFrequency}.
			getController().widgetUpdated(BaseBandConfigEditor.this, fields[column], new Object[] { row, value });
		}
	};
	private JTable windowTable;
	private JComboBox<String> baseBandName;

	public BaseBandConfigEditor(Model model) {
		setModel(model);
		build();
	}

	@Override
	protected void build() {
		super.build("BaseBand");
	}

	@Override
	protected void addComponents(String title) {
		baseBandName = new JComboBox<String>(NAMES);
		// The name box starts disabled, and setHardwareSetupMode enables it.
		baseBandName.setEnabled(false);
		initEvents(baseBandName, BASEBANDNAME_CB_FID);
		addLabeledComponent(this, layout, constraints, "Baseband", baseBandName);
		// Each sub-model is cast to ValueUnitPairModel, so a sub-model of any other kind throws
		// ClassCastException here.
		for (Model m : getModel().getSubModels()) {
			addValueUnitPair(this, layout, constraints, (ValueUnitPairModel) m, "Centre Frequency",
					"Centre frequency of the baseband");
		}
		windowTable = new JTable(windowTableModel);
		// Columns 0 and 2 hold Frequency values, so they get frequency cell editors. The averaging
		// column keeps the table's default Integer editor.
		windowTable.getColumnModel().getColumn(0).setCellEditor(new ValueUnitPairCellEditor.FrequencyEditor());
		windowTable.getColumnModel().getColumn(2).setCellEditor(new ValueUnitPairCellEditor.FrequencyEditor(false));
		JScrollPane scroll = new JScrollPane(windowTable);
		scroll.setPreferredSize(new java.awt.Dimension(500, 100));
		addLabeledComponent(this, layout, constraints, "Spectral Windows", scroll);
		JButton add = makeButton(ADD_WINDOW_FID, "Add Spectral Window", "Add a spectral window to this baseband");
		addLabeledComponent(this, layout, constraints, "", add);
	}

	@Override
	public void update(FieldID fid, Object value) {
		if (fid.equals(SPECTRALWINDOWS_FID)) {
			// The cast expects a SpectralWindowBand array. fireTableDataChanged redraws every row.
			windows = (SpectralWindowBand[]) value;
			windowTableModel.fireTableDataChanged();
		} else {
			super.update(fid, value);
		}
	}

	/**
	 * Drops an edit in progress without committing it, so its pending value is never sent to the
	 * controller.
	 */
	public void cancelCellEditingOnSwTable() {
		if (windowTable.isEditing()) {
			windowTable.getCellEditor().cancelCellEditing();
		}
	}

	/** In the advanced hardware setup the user picks the baseband. */
	public void setHardwareSetupMode(boolean mode) {
		baseBandName.setEnabled(mode);
	}
}

/*
 * Backs a two-column table of a source's measured frequencies and flux densities with the array
 * passed to setCalibrationTargetProperties. The array is kept by reference, so cell edits write
 * straight into those property objects. Every cell is editable, and getColumnClass lets the table
 * pick its editors by the Frequency and Sensitivity classes.
 */
package alma.obsprep.ot.editors.obsproject;

import alma.obsprep.bo.obsproject.CalibrationTargetProperties;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;
import alma.valuetypes.Sensitivity;

import javax.swing.table.AbstractTableModel;

/**
 * The known flux densities of a source: one row per measurement, frequency and flux density, both
 * editable.
 */
public class GoalTargetPropertiesTableModel extends AbstractTableModel {

	/**
	 * Empty until set, so a new table has no rows.
	 */
	private CalibrationTargetProperties[] properties = new CalibrationTargetProperties[0];

	public void setCalibrationTargetProperties(CalibrationTargetProperties[] properties) {
		this.properties = properties;
		fireTableDataChanged();
	}

	public CalibrationTargetProperties getCalibrationTargetPropertiesAt(int row) {
		return properties[row];
	}

	@Override
	public int getRowCount() {
		return properties.length;
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public String getColumnName(int column) {
		return column == 0 ? "Frequency" : "Flux Density";
	}

	/** The flux is edited as a sensitivity, which has the same units. */
	@Override
	public Class<?> getColumnClass(int column) {
		return column == 0 ? Frequency.class : Sensitivity.class;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return true;
	}

	@Override
	public Object getValueAt(int row, int column) {
		return column == 0 ? properties[row].getFrequency() : properties[row].getFlux();
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		if (column == 0) {
			properties[row].setFrequency((Frequency) value);
		} else {
			Sensitivity s = (Sensitivity) value;
			// Rebuilds the flux from the sensitivity's content and unit; for example, a
			// sensitivity of 0.5 in Jy becomes a Flux of 0.5 in Jy.
			properties[row].setFlux(Flux.createFlux(s.getContent(), s.getUnit()));
		}
		// Only the edited row is announced as changed.
		fireTableRowsUpdated(row, row);
	}
}

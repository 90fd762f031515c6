/*
 * Feeds a Swing table with one row per baseband of the spec held by the tabbed model. Every cell
 * is read live from the spec, so nothing is cached, and the tabbed model's publish refreshes it
 * through fireTableDataChanged.
 */
package alma.obsprep.ot.models.schedblock;

import alma.obsprep.bo.annotations.BaseBand;
import alma.obsprep.bo.schedblock.AbstractBaseBandConfig;
import alma.obsprep.bo.schedblock.SpectralSpec;

import javax.swing.table.AbstractTableModel;

/**
 * The summary table of the basebands of a spectral spec: one row per baseband.
 */
public class BaseBandConfigTableModel extends AbstractTableModel {

	/**
	 * Column order matches the cases of getValueAt.
	 */
	private static final String[] COLUMNS = { "Baseband", "Centre Frequency", "Sideband", "Spectral Windows", "Data Rate" };

	private final BaseBandConfigTabbedModel model;
	private boolean hardwareSetupMode;

	public BaseBandConfigTableModel(BaseBandConfigTabbedModel model) {
		this.model = model;
	}

	/** In the advanced hardware setup the sideband is the user's; the column says so. */
	public void setHardwareSetupMode(boolean hardwareSetupMode) {
		this.hardwareSetupMode = hardwareSetupMode;
		// A structure change, not a data change, because the header text of column 2 changes.
		fireTableStructureChanged();
	}

	@Override
	public int getRowCount() {
		return model.getBOCount();
	}

	@Override
	public int getColumnCount() {
		return COLUMNS.length;
	}

	@Override
	public String getColumnName(int column) {
		// Only the sideband column is relabelled.
		return column == 2 && hardwareSetupMode ? "Sideband (set by LO1)" : COLUMNS[column];
	}

	@Override
	public Object getValueAt(int row, int column) {
		SpectralSpec spec = model.getSpectralSpec();
		// No null check; rows exist only while getRowCount, through getBOCount, sees a spec.
		BaseBand bb = spec.getBaseBand(row);
		AbstractBaseBandConfig config = bb.getBaseBandConfig();
		switch (column) {
		case 0:
			return bb.getBaseBandName();
		case 1:
			return config.getBaseBandSpecification().getCenterFrequency();
		case 2:
			return config.getBaseBandSpecification().getSideBand();
		case 3:
			return config.getSpectralWindow().length;
		default:
			// Column 4, and any higher index, gives the baseband's data rate.
			return config.getInstantaneousDataRate();
		}
	}
}

package alma.obsprep.ot.editors.schedblock;

import alma.obsprep.ot.models.schedblock.BaseBandConfigTableModel;

import java.awt.Dimension;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * The summary table of the basebands of a spectral spec.
 */
public class BaseBandConfigTable extends JTable {

	public BaseBandConfigTable(BaseBandConfigTableModel model) {
		super(model);
		// At most one baseband row can be selected; the viewport is 600 by 80.
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setPreferredScrollableViewportSize(new Dimension(600, 80));
	}
}

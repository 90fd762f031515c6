package alma.obsprep.ot.gui.factory;

import java.awt.Color;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * The program's table: it fills the height of its scroll pane, and its background can show
 * whether the user may edit it.
 */
public class Table extends JTable {

	public Table(TableModel model) {
		super(model);
		// A short or empty table still paints its background down the whole viewport.
		setFillsViewportHeight(true);
	}

	public void setEnabled(boolean enabled, Color background) {
		setEnabled(enabled);
		setBackground(background);
	}
}

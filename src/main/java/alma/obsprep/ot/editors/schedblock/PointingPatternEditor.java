/*
 * Edits a pointing pattern with two check boxes, a read-only table of phase centres, and add and
 * remove buttons. The table is refilled from scratch each time the model publishes POINTINGS_FID.
 * Rows follow the array's order, so a selected row index is also that pointing's index in the
 * array. Remove sends that index to the controller, while Add and the check boxes use the
 * superclass's FieldID wiring.
 */
package alma.obsprep.ot.editors.schedblock;

import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.models.schedblock.PointingPatternModel;
import alma.valuetypes.Angle;
import alma.valuetypes.SkyCoordinates;

import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Edits a pointing pattern: its phase centres, as offsets or absolute positions, and whether it
 * is a mosaic.
 */
public class PointingPatternEditor extends EditorWithGridBagLayout {

	public static final FieldID OFFSET_COORD_TYPE_SELECTOR = new FieldID("PointingPatternEditor.offsets");
	public static final FieldID CUSTOM_MOSAIC_CHECKBOX_FID = new FieldID("PointingPatternEditor.customMosaic");
	public static final FieldID POINTINGS_FID = new FieldID("PointingPatternEditor.pointings");
	public static final FieldID ADD_POINTING_FID = new FieldID("PointingPatternEditor.add");
	public static final FieldID REMOVE_POINTING_FID = new FieldID("PointingPatternEditor.remove");

	/**
	 * Cells never edit in place, so pointings change only through the model.
	 */
	private final DefaultTableModel pointings = new DefaultTableModel(new Object[] { "Longitude", "Latitude" }, 0) {
		@Override
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};
	private final JTable table = new JTable(pointings);

	public PointingPatternEditor(PointingPatternModel model) {
		setModel(model);
		build();
	}

	@Override
	protected void build() {
		build("Pointings");
	}

	@Override
	protected void addComponents(String title) {
		JPanel panel = new JPanel();
		java.awt.GridBagLayout gbl = createNewLayout(panel);
		java.awt.GridBagConstraints gbc = createNewConstraints();
		JCheckBox offsets = makeCheckBox(OFFSET_COORD_TYPE_SELECTOR, "Offsets from the source",
				"Phase centres given as offsets from the field source");
		addLabeledComponent(panel, gbl, gbc, "", offsets);
		JCheckBox mosaic = makeCheckBox(CUSTOM_MOSAIC_CHECKBOX_FID, "Mosaic", "The pointings form a mosaic");
		addLabeledComponent(panel, gbl, gbc, "", mosaic);
		JScrollPane scroll = new JScrollPane(table);
		scroll.setPreferredSize(new Dimension(300, 120));
		addLabeledComponent(panel, gbl, gbc, "Phase centres", scroll);
		ComponentCollection buttons = new ComponentCollection();
		buttons.remember(makeButton(ADD_POINTING_FID, "Add", "Add a pointing on the source"));
		JButton remove = new JButton("Remove");
		remove.setToolTipText("Remove the selected pointing");
		// Wired by hand because it must send the selected row index. With no selection the index
		// is -1 and nothing is sent.
		remove.addActionListener(e -> {
			if (table.getSelectedRow() >= 0) {
				getController().widgetUpdated(this, REMOVE_POINTING_FID, Integer.valueOf(table.getSelectedRow()));
			}
		});
		buttons.remember(remove);
		addComponentArray(panel, gbl, gbc, buttons);
		addNonCollapsingGroup(panel, title);
	}

	@Override
	public void update(FieldID fid, Object value) {
		if (fid.equals(POINTINGS_FID)) {
			// Clearing first stops rows from piling up across updates. An empty array leaves the
			// table empty.
			pointings.setRowCount(0);
			for (SkyCoordinates c : (SkyCoordinates[]) value) {
				// Relative positions are shown in arcsec and all others in degrees. For example, a
				// relative longitude of 0.0025 degrees shows as "9.000000 arcsec".
				String unit = SkyCoordinates.TYPE_RELATIVE.equals(c.getType()) ? Angle.UNIT_ARCSEC : Angle.UNIT_DEG;
				pointings.addRow(new Object[] { String.format("%.6f %s", c.getLongitude().getContentInUnits(unit), unit),
						String.format("%.6f %s", c.getLatitude().getContentInUnits(unit), unit) });
			}
		} else {
			super.update(fid, value);
		}
	}
}

/*
 * Shows the display's current low and high cut levels in an OK/Cancel dialog and applies the
 * edited pair to the image panel. When getCutLevels returns null there is no FITS image to cut,
 * and an info message is shown instead. If either text does not parse as a double, parseDouble
 * throws before setCutLevels runs, so an error is shown and the levels are not changed.
 */
package alma.obsprep.ot.editors.spatialvisual.actions;

import alma.obsprep.guiutil.jsky.navigator.AlmaNavigatorImageDisplayPanel;
import alma.obsprep.ot.gui.toplevel.DialogId;
import alma.obsprep.util.GUIUtilities;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asks for the low and high cut levels of a FITS image.
 */
public class SpatialVisualActionImageLevels extends SpatialVisualAction {

	private static final DialogId NO_LEVELS = new DialogId("SpatialVisualActionImageLevels.NoLevels");

	public SpatialVisualActionImageLevels(AlmaNavigatorImageDisplayPanel imagePanel) {
		super("Image Levels", "L", imagePanel);
		// Stays usable in a project that may not be changed, since it only alters how the display
		// draws the image.
		allowedEvenWhenProtected = true;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		double[] levels = imagePanel.getCutLevels();
		if (levels == null) {
			GUIUtilities.info(NO_LEVELS, "Cut levels apply to an opened FITS image.");
			return;
		}
		// levels[0] is the low cut and levels[1] the high one; each prefills its field.
		JTextField low = new JTextField(String.valueOf(levels[0]), 12);
		JTextField high = new JTextField(String.valueOf(levels[1]), 12);
		JPanel panel = new JPanel(new GridLayout(2, 2));
		panel.add(new JLabel("Low"));
		panel.add(low);
		panel.add(new JLabel("High"));
		panel.add(high);
		if (JOptionPane.showConfirmDialog(imagePanel, panel, "Image Cut Levels", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
			try {
				imagePanel.setCutLevels(Double.parseDouble(low.getText().trim()), Double.parseDouble(high.getText().trim()));
			} catch (NumberFormatException ex) {
				GUIUtilities.error(NO_LEVELS, "Cut levels must be numbers.");
			}
		}
	}
}

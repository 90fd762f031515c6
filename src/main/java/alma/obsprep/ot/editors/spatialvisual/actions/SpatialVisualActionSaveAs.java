/*
 * Asks for a file through the "SpatialVisualImage" chooser and writes the display's image to it in
 * PNG format through ImageIO. The chosen file is used exactly as picked, and no ".png" suffix is
 * added. An IOException from writing is shown in an error dialog.
 */
package alma.obsprep.ot.editors.spatialvisual.actions;

import alma.obsprep.guiutil.jsky.navigator.AlmaNavigatorImageDisplayPanel;
import alma.obsprep.ot.gui.toplevel.DialogId;
import alma.obsprep.ot.gui.toplevel.GuiFactory;
import alma.obsprep.util.GUIUtilities;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;

/**
 * Saves the display as it is shown, overlays included, as a PNG image.
 */
public class SpatialVisualActionSaveAs extends SpatialVisualAction {

	private static final DialogId SAVE_FAILED = new DialogId("SpatialVisualActionSaveAs.SaveFailed");

	public SpatialVisualActionSaveAs(AlmaNavigatorImageDisplayPanel imagePanel) {
		super("Save As", "S", imagePanel);
		// Saving writes only an image file and leaves the project unchanged, so the action stays
		// usable when the project is protected.
		allowedEvenWhenProtected = true;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		JFileChooser chooser = GuiFactory.getFactory().giveFileChooser("SpatialVisualImage");
		if (chooser.showSaveDialog(imagePanel) == JFileChooser.APPROVE_OPTION) {
			save(chooser.getSelectedFile());
		}
	}

	public void save(File file) {
		try {
			ImageIO.write(imagePanel.getDisplayedImage(), "png", file);
		} catch (IOException ex) {
			GUIUtilities.error(SAVE_FAILED, "Cannot save the image " + file + ": " + ex.getMessage());
		}
	}
}

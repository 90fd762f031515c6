/*
 * Lets the user pick a file through the chooser kept under "SpatialVisualImage", the same key the
 * save action uses, and loads that file into the image display. open() can also be called directly
 * with a file. An IOException or any runtime exception from loading is shown in an error dialog
 * instead of being thrown on.
 */
package alma.obsprep.ot.editors.spatialvisual.actions;

import alma.obsprep.guiutil.jsky.navigator.AlmaNavigatorImageDisplayPanel;
import alma.obsprep.ot.gui.toplevel.DialogId;
import alma.obsprep.ot.gui.toplevel.GuiFactory;
import alma.obsprep.util.GUIUtilities;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;

/**
 * Opens a FITS (or PNG) image of the sky in the display.
 */
public class SpatialVisualActionImageOpen extends SpatialVisualAction {

	private static final DialogId OPEN_FAILED = new DialogId("SpatialVisualActionImageOpen.OpenFailed");

	public SpatialVisualActionImageOpen(AlmaNavigatorImageDisplayPanel imagePanel) {
		super("Open", "O", imagePanel);
		// Opening an image changes only the display, not the project, so the action stays usable
		// when the project is protected.
		allowedEvenWhenProtected = true;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		JFileChooser chooser = GuiFactory.getFactory().giveFileChooser("SpatialVisualImage");
		if (chooser.showOpenDialog(imagePanel) == JFileChooser.APPROVE_OPTION) {
			open(chooser.getSelectedFile());
		}
	}

	public void open(File file) {
		try {
			imagePanel.loadImage(file);
		} catch (IOException | RuntimeException ex) {
			GUIUtilities.error(OPEN_FAILED, "Cannot open the image " + file + ": " + ex.getMessage());
		}
	}
}

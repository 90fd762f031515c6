package alma.obsprep.ot.project.transfer;

import alma.hla.runtime.obsprep.bo.XmlReader;
import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.ot.project.ProjectTreeNode;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Takes in files: each file holding the XML of a science goal adds the goal to the folder the
 * files are dropped or pasted on.
 */
public class TransferImportFilelist extends TransferImport {

	@Override
	public boolean responsibleFor(DataFlavor[] flavors) {
		return offers(flavors, DataFlavor.javaFileListFlavor);
	}

	@Override
	public boolean canImportAt(Transferable data, ProjectTreeNode ptn, int action) {
		// Any file list may be dropped on a goal folder; the files are read only in importAt.
		return data.isDataFlavorSupported(DataFlavor.javaFileListFlavor) && isGoalFolder(ptn);
	}

	/**
	 * @return whether at least one goal was added; files that are not goals are logged
	 */
	@Override
	public boolean importAt(Transferable data, ProjectTreeNode ptn, int action) {
		// Stays false unless at least one file gives a goal.
		boolean added = false;
		try {
			for (Object f : (List<?>) data.getTransferData(DataFlavor.javaFileListFlavor)) {
				// Elements of the file-list flavor are Files.
				File file = (File) f;
				try {
					// Files are read as UTF-8.
					String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
					// Each file stands alone: a file that cannot be read or holds no goal is
					// logged, and the rest are still taken in.
					if (addGoal(ptn, XmlReader.read(xml), false)) {
						added = true;
					} else {
						Log.logger(this).warning(file + " holds no science goal");
					}
				} catch (IOException e) {
					Log.logger(this).warning("Cannot read a science goal from " + file + ": " + e.getMessage());
				}
			}
		} catch (UnsupportedFlavorException | IOException e) {
			// When the list itself cannot be read, nothing has been added yet.
			return false;
		}
		return added;
	}
}

package alma.obsprep.ot.project.transfer;

import alma.hla.runtime.obsprep.bo.XmlReader;
import alma.obsprep.ot.project.ProjectTreeNode;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/**
 * Takes in text: the XML of a science goal (as the program writes it, e.g. copied in another
 * instance of the program) goes into the folder it is dropped or pasted on.
 */
public class TransferImportString extends TransferImport {

	@Override
	public boolean responsibleFor(DataFlavor[] flavors) {
		return offers(flavors, DataFlavor.stringFlavor);
	}

	@Override
	public boolean canImportAt(Transferable data, ProjectTreeNode ptn, int action) {
		// Any text may be dropped on a goal folder; it is parsed only in importAt.
		return data.isDataFlavorSupported(DataFlavor.stringFlavor) && isGoalFolder(ptn);
	}

	@Override
	public boolean importAt(Transferable data, ProjectTreeNode ptn, int action) {
		try {
			// Text is always taken as a copy, so a goal whose name the proposal already has gets a
			// new name.
			return addGoal(ptn, XmlReader.read((String) data.getTransferData(DataFlavor.stringFlavor)), false);
		} catch (UnsupportedFlavorException | IOException e) {
			// not the XML of a business object
			return false;
		}
	}
}

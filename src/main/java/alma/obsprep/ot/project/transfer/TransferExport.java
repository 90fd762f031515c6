package alma.obsprep.ot.project.transfer;

import alma.obsprep.ot.project.ProjectTreeNode;
import alma.obsprep.ot.project.ProjectTreeTransferHandler.PTTTransferable;

import java.awt.datatransfer.Transferable;

/**
 * What a node of the project tree gives away when it is dragged, cut or copied.
 */
public interface TransferExport {

	/** The DnDConstants actions the node may be transferred with. */
	int allowedActions(ProjectTreeNode ptn);

	/** Puts the node's data into the transferable. */
	void addFlavor(PTTTransferable t, ProjectTreeNode ptn);

	/** Completes the transfer once it has been done with the action. */
	void finishExport(Transferable data, int action);
}

/*
 * Adds a deep copy of the science goal carried under PTN_FLAVOR by a drag, cut or copy in this
 * program's tree to the science-goal folder it lands on, through addGoal of TransferImport.
 */
package alma.obsprep.ot.project.transfer;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.AbstractScienceGoal;
import alma.obsprep.ot.project.ProjectTreeNode;
import alma.obsprep.ot.project.transfer.TransferExportBo.ProjectNodeTransport;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.io.IOException;

/**
 * Takes in a node of a project tree of this program: a copy of its science goal goes into the
 * folder it is dropped or pasted on.
 */
public class TransferImportBo extends TransferImport {

	@Override
	public boolean responsibleFor(DataFlavor[] flavors) {
		return offers(flavors, TransferExportBo.PTN_FLAVOR);
	}

	@Override
	public boolean canImportAt(Transferable data, ProjectTreeNode ptn, int action) {
		BusinessObject bo = transported(data);
		return bo instanceof AbstractScienceGoal && isGoalFolder(ptn);
	}

	@Override
	public boolean importAt(Transferable data, ProjectTreeNode ptn, int action) {
		BusinessObject bo = transported(data);
		// A move passes moved as true, so the copy keeps the goal's name;
		// TransferExportBo.finishExport then removes the goal from its old proposal.
		return bo != null && addGoal(ptn, bo, action == DnDConstants.ACTION_MOVE);
	}

	private static BusinessObject transported(Transferable data) {
		// Null here, or when fetching fails, makes canImportAt answer false and importAt add
		// nothing.
		if (!data.isDataFlavorSupported(TransferExportBo.PTN_FLAVOR)) {
			return null;
		}
		try {
			ProjectNodeTransport pnt = (ProjectNodeTransport) data.getTransferData(TransferExportBo.PTN_FLAVOR);
			return (BusinessObject) pnt.node.getUserObject();
		} catch (UnsupportedFlavorException | IOException e) {
			return null;
		}
	}
}

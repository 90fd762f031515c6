package alma.obsprep.ot.project.transfer;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.AbstractScienceGoal;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.ot.project.ProjectTreeNode;
import alma.obsprep.ot.project.ProjectTreeTransferHandler.PTTTransferable;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.io.IOException;

/**
 * Science goals can be copied and moved: the node itself travels within the program, its XML as
 * text beyond it. A move removes the goal from its proposal once it has been taken in elsewhere.
 */
public class TransferExportBo implements TransferExport {

	/**
	 * A JVM-local flavor carries the node object itself and works only inside this JVM; other
	 * programs get the string flavor.
	 */
	public static final DataFlavor PTN_FLAVOR = new DataFlavor(
			DataFlavor.javaJVMLocalObjectMimeType + "; class=" + ProjectNodeTransport.class.getName(),
			"Project tree node");

	/** The node being transferred. */
	public static class ProjectNodeTransport {

		public final ProjectTreeNode node;

		public ProjectNodeTransport(ProjectTreeNode node) {
			this.node = node;
		}

		@Override
		public String toString() {
			return String.valueOf(node.getUserObject());
		}
	}

	@Override
	public int allowedActions(ProjectTreeNode ptn) {
		// Only science-goal nodes can be dragged, cut or copied; every other node offers no
		// action.
		return ptn.getUserObject() instanceof AbstractScienceGoal ? DnDConstants.ACTION_COPY_OR_MOVE
				: DnDConstants.ACTION_NONE;
	}

	@Override
	public void addFlavor(PTTTransferable t, ProjectTreeNode ptn) {
		// Both flavors are offered: the node for an import in this program, the XML text for any
		// other target.
		t.add(new ProjectNodeTransport(ptn), PTN_FLAVOR);
		t.add(((BusinessObject) ptn.getUserObject()).toXml(), DataFlavor.stringFlavor);
	}

	@Override
	public void finishExport(Transferable data, int action) {
		// A copy leaves the source alone; only a completed move removes the goal, and only when
		// the node flavor is present.
		if (action != DnDConstants.ACTION_MOVE || data == null || !data.isDataFlavorSupported(PTN_FLAVOR)) {
			return;
		}
		try {
			ProjectNodeTransport pnt = (ProjectNodeTransport) data.getTransferData(PTN_FLAVOR);
			AbstractScienceGoal goal = (AbstractScienceGoal) pnt.node.getUserObject();
			// Only a goal held by a proposal is removed; a goal held elsewhere stays.
			if (goal.getParent() instanceof ObsProposal) {
				((ObsProposal) goal.getParent()).removeAbstractScienceGoal(goal);
			}
		} catch (UnsupportedFlavorException | IOException e) {
			// checked above
		}
	}
}

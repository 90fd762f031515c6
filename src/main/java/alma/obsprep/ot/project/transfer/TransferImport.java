package alma.obsprep.ot.project.transfer;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.PhaseISciencePlanCollection;
import alma.obsprep.bo.obsproject.AbstractScienceGoal;
import alma.obsprep.ot.project.ProjectTreeNode;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.Arrays;

/**
 * Takes one kind of transferred data into the project at a node of the tree. Science goals go
 * into the science-goal folder of a proposal.
 */
public abstract class TransferImport {

	/** Whether this importer reads one of the flavors. */
	public abstract boolean responsibleFor(DataFlavor[] flavors);

	public abstract boolean canImportAt(Transferable data, ProjectTreeNode ptn, int action);

	public abstract boolean importAt(Transferable data, ProjectTreeNode ptn, int action);

	protected static boolean offers(DataFlavor[] flavors, DataFlavor flavor) {
		return Arrays.asList(flavors).contains(flavor);
	}

	/** Whether the node is a science-goal folder. */
	protected static boolean isGoalFolder(ProjectTreeNode ptn) {
		return ptn != null && ptn.getUserObject() instanceof PhaseISciencePlanCollection;
	}

	/**
	 * Adds a copy of the object to the folder node if it is a science goal.
	 * @return whether it was added
	 */
	protected static boolean addGoal(ProjectTreeNode folder, BusinessObject bo) {
		if (!(bo instanceof AbstractScienceGoal) || !isGoalFolder(folder)) {
			return false;
		}
		AbstractScienceGoal copy = bo.deepCopy();
		((PhaseISciencePlanCollection) folder.getUserObject()).getObsProposal().addAbstractScienceGoal(copy);
		return true;
	}
}

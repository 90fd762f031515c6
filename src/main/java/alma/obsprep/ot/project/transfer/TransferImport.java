package alma.obsprep.ot.project.transfer;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.PhaseISciencePlanCollection;
import alma.obsprep.bo.obsproject.AbstractScienceGoal;
import alma.obsprep.bo.obsproposal.ObsProposal;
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

	/**
	 * Whether importAt would take the data at this node with this action.
	 */
	public abstract boolean canImportAt(Transferable data, ProjectTreeNode ptn, int action);

	/**
	 * Takes the data in at the node; returns whether anything was added.
	 */
	public abstract boolean importAt(Transferable data, ProjectTreeNode ptn, int action);

	protected static boolean offers(DataFlavor[] flavors, DataFlavor flavor) {
		// DataFlavor equality compares the MIME types.
		return Arrays.asList(flavors).contains(flavor);
	}

	/** Whether the node is a science-goal folder. */
	protected static boolean isGoalFolder(ProjectTreeNode ptn) {
		// A null node is never a folder.
		return ptn != null && ptn.getUserObject() instanceof PhaseISciencePlanCollection;
	}

	/**
	 * Adds a copy of the object to the folder node if it is a science goal. A moved goal keeps its
	 * name; a copy whose name a goal of the proposal has gets a new one.
	 * @return whether it was added
	 */
	protected static boolean addGoal(ProjectTreeNode folder, BusinessObject bo, boolean moved) {
		// Anything that is not a goal, or a target that is not a goal folder, is refused without
		// changing the model.
		if (!(bo instanceof AbstractScienceGoal) || !isGoalFolder(folder)) {
			return false;
		}
		// The proposal gets a copy; the source goal stays where it is until a move's finishExport
		// removes it.
		AbstractScienceGoal copy = bo.deepCopy();
		ObsProposal proposal = ((PhaseISciencePlanCollection) folder.getUserObject()).getObsProposal();
		// A moved goal keeps its name even when its original, still in the same proposal at this
		// point, has it; a copy named like an existing goal gets a new name.
		if (!moved && Arrays.stream(proposal.getAbstractScienceGoal()).anyMatch(g -> g.getName().equals(copy.getName()))) {
			copy.setName(proposal.newGoalName());
		}
		proposal.addAbstractScienceGoal(copy);
		return true;
	}
}

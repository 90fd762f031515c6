package alma.obsprep.ot.project;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.PhaseISciencePlanCollection;
import alma.obsprep.bo.obsproject.AbstractScienceGoal;
import alma.obsprep.bo.schedblock.AbstractBaseBandConfig;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.SpectralWindowBand;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.bo.obsproject.CalibrationSetupParameters;
import alma.obsprep.bo.obsproject.ExpertParameters;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.obsproject.TechnicalJustificationFolder;
import alma.obsprep.bo.obsproject.ObsProgram;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.problems.Problem;
import alma.obsprep.bo.schedblock.ObservingGroup;
import alma.obsprep.bo.schedblock.SchedBlock;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.DropMode;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ListModel;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The tree of the open project: a ProjectTreeNode for each business object shown, kept in step
 * with the model by a ProjectTreeStructuralUpdater.
 */
public class ProjectTree extends JPanel {

	private final boolean phase2;
	private final OTTree tree;
	private final DefaultTreeModel treeModel;
	private final ProjectTreeStructuralUpdater updater;
	private final ProjectTreeTransferHandler transferHandler;
	private final ProjectTreeClipboard clipboard;
	private ObsProject project;
	private boolean dndPending;

	public ProjectTree(boolean phase2) {
		super(new BorderLayout());
		this.phase2 = phase2;
		// No root until a project is set.
		treeModel = new DefaultTreeModel(null);
		tree = new OTTree(treeModel);
		add(new JScrollPane(tree), BorderLayout.CENTER);
		updater = new ProjectTreeStructuralUpdater(this);
		transferHandler = new ProjectTreeTransferHandler(this);
		tree.setTransferHandler(transferHandler);
		tree.setDragEnabled(true);
		// ON: a node is dropped onto a node, not between nodes.
		tree.setDropMode(DropMode.ON);
		// Made last because it puts its actions on the tree and asks the handler at once.
		clipboard = new ProjectTreeClipboard(this, transferHandler);
	}

	/** Cut, copy and paste of the selected node. */
	public ProjectTreeClipboard getClipboard() {
		return clipboard;
	}

	/** A read-only tree lets nodes be copied out, but nothing be moved or taken in. */
	public void setReadonly(boolean readonly) {
		transferHandler.setReadonly(readonly);
		clipboard.updateEnabled();
	}

	/** Whether a node is being dragged. */
	public boolean isDndPending() {
		return dndPending;
	}

	void setDndPending(boolean dndPending) {
		this.dndPending = dndPending;
	}

	public boolean isPhase2Tree() {
		return phase2;
	}

	public JTree getTree() {
		return tree;
	}

	public ObsProject getProject() {
		return project;
	}

	/** Shows the given project (null: none) and follows its structural changes. */
	public void setProject(ObsProject proj) {
		project = proj;
		updater.switchToProject(proj);
		treeModel.setRoot(proj == null ? null : createNode(proj));
		// getRowCount grows as rows open, so the loop opens the whole tree, not only the top
		// level.
		for (int row = 0; row < tree.getRowCount(); row++) {
			tree.expandRow(row);
		}
	}

	/** Whether the tree shows a node for objects of this kind. */
	public static boolean isShown(BusinessObject bo) {
		// Only these kinds get nodes. A child of any other kind gets none, and neither does
		// anything below it.
		return bo instanceof ObsProject || bo instanceof ObsProposal || bo instanceof PhaseISciencePlanCollection
				|| bo instanceof ObsProgram || bo instanceof AbstractScienceGoal || bo instanceof ObsUnitSet
				|| bo instanceof SchedBlock || bo instanceof ObservingGroup || bo instanceof TargetParameters
				|| bo instanceof SpectralSetupParameters || bo instanceof CalibrationSetupParameters
				|| bo instanceof TechnicalJustificationFolder || bo instanceof ExpertParameters || bo instanceof PerformanceParameters
				|| bo instanceof Target || bo instanceof SpectralWindowBand;
	}

	/** The objects shown under the node of bo, in their order. */
	static List<BusinessObject> children(BusinessObject bo) {
		List<BusinessObject> list = new ArrayList<>();
		// A project shows its proposal, then its program.
		if (bo instanceof ObsProject) {
			list.add(((ObsProject) bo).getObsProposal());
			list.add(((ObsProject) bo).getObsProgram());
		} else if (bo instanceof ObsProposal) {
			list.add(((ObsProposal) bo).getSciencePlan());
		} else if (bo instanceof PhaseISciencePlanCollection) {
			// The science goals are those of the proposal the collection belongs to.
			list.addAll(List.of(((PhaseISciencePlanCollection) bo).getObsProposal().getAbstractScienceGoal()));
		} else if (bo instanceof AbstractScienceGoal) {
			// A ScienceGoal shows its target parameters, then its other parameter objects. Every
			// AbstractScienceGoal shows its ObsUnitSet last.
			if (bo instanceof ScienceGoal) {
				ScienceGoal sg = (ScienceGoal) bo;
				list.addAll(List.of(sg.getTargetParameters()));
				list.add(sg.getPerformanceParameters());
				list.add(sg.getSpectralSetupParameters());
				list.add(sg.getCalibrationSetupParameters());
				list.add(sg.getTechnicalJustificationFolder());
				list.add(sg.getExpertParameters());
			}
			list.add(((AbstractScienceGoal) bo).getObsUnitSet());
		} else if (bo instanceof ObsProgram) {
			list.add(((ObsProgram) bo).getObsPlan());
		} else if (bo instanceof ObsUnitSet) {
			// Nested ObsUnitSets come before the SchedBlocks.
			list.addAll(List.of(((ObsUnitSet) bo).getObsUnitSet()));
			list.addAll(List.of(((ObsUnitSet) bo).getSchedBlock()));
		} else if (bo instanceof SchedBlock) {
			list.addAll(List.of(((SchedBlock) bo).getObservingGroup()));
			list.addAll(List.of(((SchedBlock) bo).getTarget()));
			// Spectral windows of all baseband configs of all spectral specs are shown directly
			// under the SchedBlock.
			for (SpectralSpec ss : ((SchedBlock) bo).getSpectralSpec()) {
				for (AbstractBaseBandConfig config : ss.getBaseBandConfig()) {
					list.addAll(List.of(config.getSpectralWindow()));
				}
			}
		}
		// Null children added singly, and kinds the tree does not show, are dropped only here at
		// the end.
		list.removeIf(child -> child == null || !isShown(child));
		return list;
	}

	/** A node for bo with the nodes of everything shown below it. */
	ProjectTreeNode createNode(BusinessObject bo) {
		// Builds the whole subtree at once, one node per shown object.
		ProjectTreeNode node = new ProjectTreeNode(bo);
		for (BusinessObject child : children(bo)) {
			node.add(createNode(child));
		}
		return node;
	}

	/** The node showing bo, or null. */
	public ProjectTreeNode findNode(BusinessObject bo) {
		ProjectTreeNode root = (ProjectTreeNode) treeModel.getRoot();
		if (root == null || bo == null) {
			return null;
		}
		// Breadth-first and by identity (==), so an equal copy of bo never matches. Each call
		// walks the tree from the root.
		Enumeration<?> en = root.breadthFirstEnumeration();
		while (en.hasMoreElements()) {
			ProjectTreeNode node = (ProjectTreeNode) en.nextElement();
			if (node.getUserObject() == bo) {
				return node;
			}
		}
		return null;
	}

	/** Inserts the node of bo (with its subtree) under parent, and shows it. */
	public void insertNode(ProjectTreeNode parent, BusinessObject bo, int index) {
		ProjectTreeNode node = createNode(bo);
		// insertNodeInto informs the model's listeners, so the JTree updates. The index counts
		// among parent's children.
		treeModel.insertNodeInto(node, parent, index);
		// Opens the ancestors of the new node.
		tree.makeVisible(new TreePath(node.getPath()));
	}

	/** Removes the node of bo; false if the tree does not show it. */
	public boolean removeNode(BusinessObject bo) {
		ProjectTreeNode node = findNode(bo);
		// The root has no parent, so it is never removed here.
		if (node == null || node.getParent() == null) {
			return false;
		}
		treeModel.removeNodeFromParent(node);
		return true;
	}

	/** The business object of the selected node, or null. */
	public BusinessObject getSelectedBusinessObject() {
		TreePath path = tree.getSelectionPath();
		return path == null ? null : (BusinessObject) ((ProjectTreeNode) path.getLastPathComponent()).getUserObject();
	}

	void setBusyCursor(boolean busy) {
		setCursor(busy ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : null);
	}

	/** The node of bo or, if the tree shows no node for it, of its nearest ancestor that has one. */
	public ProjectTreeNode findShownNode(BusinessObject bo) {
		// Walks up the business-object parents. An object of a kind not shown resolves to its
		// nearest shown ancestor.
		for (BusinessObject b = bo; b != null; b = b.getParent()) {
			ProjectTreeNode node = findNode(b);
			if (node != null) {
				return node;
			}
		}
		return null;
	}

	/** Selects (and shows) the node that shows bo. */
	public void selectNode(BusinessObject bo) {
		ProjectTreeNode node = findShownNode(bo);
		if (node != null) {
			TreePath path = new TreePath(node.getPath());
			tree.setSelectionPath(path);
			tree.scrollPathToVisible(path);
		}
	}

	/** Clears the problem marks of all nodes, then marks the node of each problem's object. */
	public void markProblems(ListModel<Problem> problems) {
		ProjectTreeNode root = (ProjectTreeNode) treeModel.getRoot();
		if (root == null) {
			return;
		}
		// Cleared first, so marks of problems that are gone do not remain.
		root.clearAllErrors();
		for (int i = 0; i < problems.getSize(); i++) {
			Problem p = problems.getElementAt(i);
			// A problem whose object and ancestors all have no node is skipped.
			ProjectTreeNode node = findShownNode(p.getBusinessObject());
			if (node != null) {
				// Every severity other than ERROR is marked as a warning.
				node.setErrorStatus(p.getSeverity() == Problem.Severity.ERROR ? ProjectTreeNode.HASERROR
						: ProjectTreeNode.HASWARNING);
			}
		}
		// The nodes' marks changed without a model event, so the tree is repainted.
		tree.repaint();
	}
}

package alma.obsprep.ot.project;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.SubSBCollection;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.AbstractInstrumentSpec;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.ObservingParameters;
import alma.obsprep.bo.workbooks.WorkbookPage;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Provide the "Node" for the ProjectTree.
 * This base-class adds some functionality to do the traversal
 */
public class ProjectTreeNode extends DefaultMutableTreeNode {

	/**
	 * Creates a node wrapping the given user object.
	 */
	public ProjectTreeNode(Object ob) {
		super(ob);
	}
	
	/**
	 * Recursively finds the first node whose userObject.isSpatial() == true
	 * and returns its spatial BusinessObject.
	 * Or null
	 * @return A value may be null!
	 */
	public BusinessObject spatialBO() {
		// The climb follows the Swing tree parents, not the BO model. A node with a null user
		// object ends it with null. A non-BusinessObject user object, or a parent that is not a
		// ProjectTreeNode, throws ClassCastException.
		BusinessObject boParent = null;
		BusinessObject bo = (BusinessObject) getUserObject();
		if (bo != null) {
			if (bo.isSpatial()) {
				boParent = bo.getSpatial();
			} else {
				// These hidden types answer null at once and never ask a parent. This is the one
				// place spatialBO differs from spectralBO.
				if (bo instanceof FieldSource || (Object) bo instanceof AbstractInstrumentSpec || bo instanceof ObservingParameters)
				{
					//ignore this for orphaned nodes --- special entities that we don't show in the tree, so this is no error!
					//return immediately
					return null;
				} else if (bo instanceof SubSBCollection) {
					//ignore this for orphaned nodes --- special entities that we don't show in the tree, so this is no error!
					//return immediately
					return null;
				} else if (bo instanceof WorkbookPage) {

					// TODO: Fix this hack to deal with WorkbookPage; when we have a richer notion of ScienceGoal...
					// TODO: When there is no science goal, we assume that only Spatial Workbook pages are used.
					if (!(bo.getParent() instanceof ScienceGoal)) {
						// No science goal -- only spatial workbook pages are used
						boParent = bo;
					} else if (((ScienceGoal) bo.getParent()).isSpatial(bo.getName())) {
						// A spatial page under a ScienceGoal defers to its tree parent. Every
						// other page, and any page outside a ScienceGoal, answers with itself.
						ProjectTreeNode parentTn = (ProjectTreeNode) this.getParent();
						if (null != parentTn) {
							boParent = parentTn.spatialBO();
						}
					} else {
						boParent = bo;
					}
				} else {
					ProjectTreeNode parentTn = (ProjectTreeNode) this.getParent();
					if (null != parentTn) {
						boParent = parentTn.spatialBO();
					}
				}
			}
		}
		return boParent;
	}

	/**
	 * Recursively finds the first node whose userObject.isSpectral() == true
	 * and returns its spectral BusinessObject.
	 * Or null
	 * @return A value may be null!
	 */
	public BusinessObject spectralBO() {
		// Only SubSBCollection stops the climb here. FieldSource, instrument specs and
		// ObservingParameters go on to their tree parent, unlike in spatialBO.
		BusinessObject boParent = null;
		BusinessObject bo = (BusinessObject) getUserObject();
		if (bo != null) {
			if (bo.isSpectral()) {
				boParent = bo.getSpectral();
			} else {
				if (bo instanceof SubSBCollection) {
					//ignore this for orphaned nodes --- special entities that we don't show in the tree, so this is no error!
					//return immediately
					return null;
				} else if (bo instanceof WorkbookPage) {

					// TODO: Fix this hack to deal with WorkbookPage; when we have a richer notion of ScienceGoal...
					// TODO: When there is no science goal, we assume that only Spectral Workbook pages are used.
					if (!(bo.getParent() instanceof ScienceGoal)) {
						// No science goal -- only spectral workbook pages are used
						boParent = bo;
					} else if (((ScienceGoal) bo.getParent()).isSpectral(bo.getName())) {
						ProjectTreeNode parentTn = (ProjectTreeNode) this.getParent();
						if (null != parentTn) {
							boParent = parentTn.spectralBO();
						}
					} else {
						boParent = bo;
					}
				} else {
					ProjectTreeNode parentTn = (ProjectTreeNode) this.getParent();
					if (null != parentTn) {
						boParent = parentTn.spectralBO();
					}
				}
			}
		}
		return boParent;
	}

	////////////////////////////////////////////
	////////////////////////////////////////////
	////////////////////////////////////////////
	private int errorStatus = NOERROR;
	/**
	 * These are single bits so they can be ORed together, e.g. HASWARNING|HASERROR = 12.
	 */
	public  static final int NOERROR            = 0;
	public  static final int HASINFO            = 1;
	public  static final int CONTAINSPROBLEM    = 2;
	public  static final int HASWARNING         = 4;
	public  static final int HASERROR           = 8;

	public int getErrorStatus() { return errorStatus; }
	public void clearError() {
		// Resets only this node. Ancestors keep CONTAINSPROBLEM until they are cleared themselves.
		errorStatus = NOERROR;
	}
	public void clearAllErrors() {
		// Clears this node and its whole subtree, but not its ancestors.
		clearError();
		for (int idx=0; idx<this.getChildCount(); idx++) {
			//assert its all right type
			((ProjectTreeNode) this.getChildAt(idx)).clearAllErrors();
		}
	}
	public void setErrorStatus(int val) {
		// OR only ever adds bits, so this never lowers the status. Each call also sets
		// CONTAINSPROBLEM on every ancestor up to the root.
		errorStatus |= val;
		ProjectTreeNode parent = (ProjectTreeNode) this.getParent();
		if (parent != null) {
			// Do this recursively, so the parent reflects errors in the child nodes
			parent.setErrorStatus(CONTAINSPROBLEM);
		}
	}

	///////////////////////////////////
	///////////////////////////////////
	///////////////////////////////////
	private boolean highlight = false;
	/**
	 * Set or clear the "highlightedFlag" for this node.
	 * WARNING: This method should never be called from outside of the PTree!
	 * PTree has the exclusiveFlow to add/remove these highlights.
	 */
	public void setHighlight(boolean b) {
		highlight = b;
	}
	/** Is this node visually "Highlighted"? Returns true, if this Node is rendered specially. */
	public boolean getHighlight() {
		return highlight;
	}

	@Override
	public String toString() {
		//be graceful, if userObject is null!
		String thisClass = getClass().getSimpleName();
		Object bo = getUserObject();
		return thisClass
				+ "[bo=" + ((bo==null)?"<empty>":bo.toString())
				+ ", hash=" + this.hashCode()
				+ "]";
	}

}

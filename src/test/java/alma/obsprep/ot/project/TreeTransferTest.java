/*
 * Checks moving and copying science goals between two ProjectTrees, both by drag-and-drop through
 * the tree's transfer handler and through the tree clipboard's cut, copy and paste actions. A goal
 * is chosen by selecting its node, and the handler and clipboard act on that selection. Each step
 * runs on the Swing event thread inside invokeAndWait, and its results are checked in the next
 * block, after anything that step queued on that thread has run. These tests are skipped without a
 * display.
 */
package alma.obsprep.ot.project;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.ot.gui.toplevel.InitServices;

import java.awt.GraphicsEnvironment;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

class TreeTransferTest {

	/**
	 * Builds a project whose proposal holds one science goal for each name given, in order; with
	 * no names it has none.
	 */
	private static ObsProject project(String... goals) {
		ObsProject p = ObsProject.createObsProject();
		for (String name : goals) {
			ScienceGoal g = ScienceGoal.createScienceGoal();
			g.setName(name);
			p.getObsProposal().addAbstractScienceGoal(g);
		}
		return p;
	}

	private static ProjectTree tree(ObsProject p) {
		ProjectTree t = new ProjectTree(false);
		t.setProject(p);
		return t;
	}

	/**
	 * The transfer handler and clipboard work on the tree's selection, so selecting a node is how
	 * a test picks what to drag, cut or copy.
	 */
	private static ProjectTreeNode select(ProjectTree t, BusinessObject bo) {
		ProjectTreeNode node = t.findNode(bo);
		t.getTree().setSelectionPath(new TreePath(node.getPath()));
		return node;
	}

	private static ProjectTreeTransferHandler handler(ProjectTree t) {
		return (ProjectTreeTransferHandler) t.getTree().getTransferHandler();
	}

	/**
	 * Each name is followed by ';', so an empty proposal gives "" and the order of goals shows in
	 * the string.
	 */
	private static String goalNames(ObsProposal p) {
		StringBuilder sb = new StringBuilder();
		for (ScienceGoal g : p.getAbstractScienceGoalScienceGoal()) {
			sb.append(g.getName()).append(';');
		}
		return sb.toString();
	}

	@Test
	void aGoalMovesByDragAndByCutAndPasteAndIsCopiedByCopyAndPaste() throws Exception {
		// The transfer handler and Swing actions need a real display, so the test is skipped on a
		// headless machine.
		assumeFalse(GraphicsEnvironment.isHeadless());
		InitServices.init();
		ObsProject a = project("CO map", "Continuum");
		ObsProject b = project();
		ProjectTree ta = tree(a);
		ProjectTree tb = tree(b);
		ObsProposal pa = a.getObsProposal();
		ObsProposal pb = b.getObsProposal();
		ProjectTreeNode folderB = tb.findNode(pb.getSciencePlan());

		SwingUtilities.invokeAndWait(() -> {
			// drag "CO map" onto the other project's folder
			ScienceGoal co = (ScienceGoal) pa.getAbstractScienceGoal(0);
			select(ta, co);
			// A goal in a writable tree may be either moved or copied.
			assertEquals(DnDConstants.ACTION_COPY_OR_MOVE, handler(ta).getSourceActions(ta.getTree()));
			Transferable dragged = handler(ta).createTransferable(ta.getTree());
			// A goal may not be dropped on the proposal node itself, only on the science-plan
			// folder.
			assertFalse(handler(tb).canImportAt(dragged, tb.findNode(pb), DnDConstants.ACTION_MOVE));
			assertTrue(handler(tb).canImportAt(dragged, folderB, DnDConstants.ACTION_MOVE));
			assertTrue(handler(tb).importAt(dragged, folderB, DnDConstants.ACTION_MOVE));
			// Finishing the export with MOVE removes the goal from the source project, as a
			// completed drag would.
			handler(ta).exportDone(ta.getTree(), dragged, DnDConstants.ACTION_MOVE);
		});
		SwingUtilities.invokeAndWait(() -> {
			assertEquals("Continuum;", goalNames(pa));
			assertEquals("CO map;", goalNames(pb));
			assertEquals(1, ta.findNode(pa.getSciencePlan()).getChildCount());
			// The folder's first child node holds the same goal object that now sits in the
			// proposal.
			assertSame(pb.getAbstractScienceGoal(0), ((ProjectTreeNode) folderB.getChildAt(0)).getUserObject());

			// cut "Continuum" and paste it onto the folder
			select(ta, pa.getAbstractScienceGoal(0));
			// The actions are called with a null event, as when a menu item fires them without
			// one.
			ta.getClipboard().cut.actionPerformed(null);
			select(tb, pb.getSciencePlan());
			// Paste becomes enabled once something has been cut and a folder is selected in the
			// target tree.
			assertTrue(tb.getClipboard().paste.isEnabled());
			tb.getClipboard().paste.actionPerformed(null);
		});
		SwingUtilities.invokeAndWait(() -> {
			assertEquals("", goalNames(pa));
			assertEquals("CO map;Continuum;", goalNames(pb));
			assertEquals(0, ta.findNode(pa.getSciencePlan()).getChildCount());
			assertEquals(2, folderB.getChildCount());

			// copy "CO map" and paste: a second goal, not the same object, under a name of its own
			select(tb, pb.getAbstractScienceGoal(0));
			tb.getClipboard().copy.actionPerformed(null);
			select(tb, pb.getSciencePlan());
			tb.getClipboard().paste.actionPerformed(null);
		});
		SwingUtilities.invokeAndWait(() -> {
			// The pasted copy is given a fresh default name instead of repeating "CO map".
			assertEquals("CO map;Continuum;Science Goal 3;", goalNames(pb));
			assertNotSame(pb.getAbstractScienceGoal(0), pb.getAbstractScienceGoal(2));
			assertEquals(3, folderB.getChildCount());
		});
	}

	@Test
	void aReadOnlyTreeOnlyCopies() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		ObsProject submitted = project("Line survey");
		ObsProject open = project();
		ProjectTree ro = tree(submitted);
		ProjectTree rw = tree(open);
		// Once the tree is read-only, its goals can only be copied out of it.
		ro.setReadonly(true);
		SwingUtilities.invokeAndWait(() -> {
			ScienceGoal survey = (ScienceGoal) submitted.getObsProposal().getAbstractScienceGoal(0);
			select(ro, survey);
			assertEquals(DnDConstants.ACTION_COPY, handler(ro).getSourceActions(ro.getTree()));
			assertFalse(ro.getClipboard().cut.isEnabled());
			// Cut is disabled here, and calling it anyway leaves the goal in place, as the final
			// assertion shows.
			ro.getClipboard().cut.actionPerformed(null);
			assertTrue(ro.getClipboard().copy.isEnabled());
			ro.getClipboard().copy.actionPerformed(null);

			// nothing goes into the read-only tree
			select(ro, submitted.getObsProposal().getSciencePlan());
			// Paste stays disabled on any folder of the read-only tree.
			assertFalse(ro.getClipboard().paste.isEnabled());

			select(rw, open.getObsProposal().getSciencePlan());
			rw.getClipboard().paste.actionPerformed(null);
		});
		SwingUtilities.invokeAndWait(() -> {
			assertEquals("Line survey;", goalNames(submitted.getObsProposal()));
			// The source keeps its goal and the writable project gets a copy with the same name.
			assertEquals("Line survey;", goalNames(open.getObsProposal()));
		});
	}
}

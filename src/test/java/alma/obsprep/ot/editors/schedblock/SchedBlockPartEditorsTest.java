/*
 * Opens the main window, fills a new science goal with frequency, resolution, time and position,
 * and generates scheduling blocks from it. It then finds in the project tree the first node
 * holding a Target and the first holding a SpectralWindowBand. Selecting each must bring up the
 * matching editor: FieldPatternEditor for the target and SpectralWindowEditor for the window.
 */
package alma.obsprep.ot.editors.schedblock;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.bo.schedblock.SpectralWindowBand;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.ot.gui.toplevel.ObservingToolController;
import alma.obsprep.ot.gui.toplevel.ObservingToolGui;
import alma.obsprep.ot.project.ProjectTree;
import alma.obsprep.ot.project.ProjectTreeNode;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Time;

import java.awt.GraphicsEnvironment;
import java.util.Enumeration;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SchedBlockPartEditorsTest {

	@BeforeAll
	static void init() throws Exception {
		InitServices.init();
	}

	/**
	 * Walks the tree breadth-first from the root, so the shallowest node whose user object is of
	 * the given type is returned; null when there is none.
	 */
	private static ProjectTreeNode first(ProjectTree tree, Class<?> type) {
		Enumeration<?> en = ((ProjectTreeNode) tree.getTree().getModel().getRoot()).breadthFirstEnumeration();
		while (en.hasMoreElements()) {
			ProjectTreeNode node = (ProjectTreeNode) en.nextElement();
			if (type.isInstance(node.getUserObject())) {
				return node;
			}
		}
		return null;
	}

	@Test
	void targetAndSpectralWindowNodesOfAGeneratedSBShowTheirEditors() throws Exception {
		// Skipped, not failed, where no display is available.
		assumeFalse(GraphicsEnvironment.isHeadless());
		ObservingToolController controller = ObservingToolController.getMyInstance();
		controller.openMainWindow();
		SwingUtilities.invokeAndWait(() -> {
			ObservingToolGui gui = controller.getGui();
			// The goal is added to the science plan of a proposal created just for this test.
			ScienceGoal goal = controller.addScienceGoal(controller.newProposal().getObsProposal().getSciencePlan());
			goal.getSpectralSetupParameters().setRepresentativeFrequency(Frequency.createFrequencyGHZ(100.0));
			goal.getPerformanceParameters().setDesiredAngularResolution(Angle.createAngle(1.0, Angle.UNIT_ARCSEC));
			goal.getPerformanceParameters().setDesiredTime(Time.createTime(2.0, Time.UNIT_H));
			SkyCoordinates c = goal.getTargetParameters(0).getSourceCoordinates();
			c.setLongitude(Longitude.createLongitude(11.888, Angle.UNIT_DEG));
			c.setLatitude(Latitude.createLatitude(-25.288, Angle.UNIT_DEG));
			// Scheduling blocks are generated from the goal whose values were just set.
			controller.generateSchedBlocks(goal);

			ProjectTree tree = gui.getProjectTree();
			for (Class<? extends BusinessObject> type : java.util.List.of(Target.class, SpectralWindowBand.class)) {
				ProjectTreeNode node = first(tree, type);
				// The type's simple name is the failure message, so a missing node says which kind
				// was absent.
				assertNotNull(node, type.getSimpleName());
				// Selecting the node is what switches the GUI's editor, so the editor is checked
				// right after each selection.
				tree.getTree().setSelectionPath(new TreePath(node.getPath()));
				assertTrue(type == Target.class ? gui.getEditor() instanceof FieldPatternEditor
						: gui.getEditor() instanceof SpectralWindowEditor, type.getSimpleName());
			}
		});
	}
}

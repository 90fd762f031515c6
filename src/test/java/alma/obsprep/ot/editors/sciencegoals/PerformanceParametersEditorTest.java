/*
 * Drives a science goal's Control and Performance editor through the real main window and checks
 * that typed values reach the goal and that a scheduling block can then be generated. The test is
 * skipped on a headless display. All GUI work runs inside one invokeAndWait, so tree selection,
 * editor lookup, typing and generation happen in order on the event thread. The type helper finds
 * the value+unit editor bound to a given model and fills it as a user would.
 */
package alma.obsprep.ot.editors.sciencegoals;

import static alma.obsprep.services.etc.EstimateGoals.position;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.ot.editors.valuetypes.ValueUnitPairEditor;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.ot.gui.toplevel.ObservingToolController;
import alma.obsprep.ot.models.valuetypes.ValueUnitPairModel;
import alma.obsprep.ot.project.ProjectTree;
import alma.obsprep.ot.project.ProjectTreeNode;
import alma.obsprep.services.generator.refactored.SchedBlockWorker;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.Sensitivity;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

class PerformanceParametersEditorTest {

	private static final ObservingToolController controller = ObservingToolController.getMyInstance();

	/** Types the value into the value+unit editor of the model, as the user does. */
	private static void type(Container c, ValueUnitPairModel model, String value, String unit) {
		for (Component child : c.getComponents()) {
			if (child instanceof ValueUnitPairEditor && ((ValueUnitPairEditor) child).getModel() == model) {
				ValueUnitPairEditor vup = (ValueUnitPairEditor) child;
				vup.getUnits().setSelectedItem(unit);
				vup.getInput().setText(value);
				// Fires the field's action listeners as pressing Enter would; setText alone leaves
				// the value uncommitted.
				vup.getInput().postActionEvent();
				return;
			}
		}
		throw new AssertionError("no editor for " + model);
	}

	@Test
	void controlAndPerformanceNodeSetsTheGoalsRequestsAndSBsAreGenerated() throws Exception {
		// Skips the test rather than failing it when no display is available.
		assumeFalse(GraphicsEnvironment.isHeadless());
		InitServices.init();
		controller.openMainWindow();
		SwingUtilities.invokeAndWait(() -> {
			ObsProject project = controller.newProposal();
			ScienceGoal goal = controller.addScienceGoal(project.getObsProposal().getSciencePlan());
			PerformanceParameters pp = goal.getPerformanceParameters();
			ProjectTree tree = controller.getGui().getProjectTree();
			ProjectTreeNode node = tree.findNode(pp);
			assertEquals("Control and Performance", pp.getName());
			assertTrue(node.getParent() == tree.findNode(goal));
			// Selecting the goal's performance node makes the GUI show its editor, which the next
			// line casts.
			tree.getTree().setSelectionPath(new TreePath(node.getPath()));
			PerformanceParametersEditor editor = (PerformanceParametersEditor) controller.getGui().getEditor();

			// Each value goes in through the GUI and is then read back from the business objects
			// in the same unit, within 1e-9.
			type(editor, editor.getModel().getRepresentativeFrequencyModel(), "230.538", Frequency.UNIT_GHZ);
			type(editor, editor.getModel().getAngularResolutionModel(), "0.5", Angle.UNIT_ARCSEC);
			type(editor, editor.getModel().getLargestScaleModel(), "3", Angle.UNIT_ARCSEC);
			type(editor, editor.getModel().getSensitivityModel(), "0.2", Sensitivity.UNIT_MJY);
			assertEquals(230.538, goal.getRepresentativeFrequency().getContentInGHz(), 1e-9);
			assertEquals(0.5, pp.getDesiredAngularResolution().getContentInUnits(Angle.UNIT_ARCSEC), 1e-9);
			assertEquals(3.0, pp.getDesiredLargestScale().getContentInUnits(Angle.UNIT_ARCSEC), 1e-9);
			assertEquals(0.2, pp.getDesiredSensitivity().getContentInUnits(Sensitivity.UNIT_MJY), 1e-9);

			// a single visit is added once both of its dates are given
			JTextField start = (JTextField) editor.getComponent(PerformanceParametersEditor.FID_VISIT_START);
			JTextField end = (JTextField) editor.getComponent(PerformanceParametersEditor.FID_VISIT_END);
			start.setText("2030-01-01T00:00:00");
			start.postActionEvent();
			// A start date on its own adds no temporal parameter yet.
			assertEquals(0, pp.getTemporalParametersCount());
			end.setText("2030-01-02");
			end.postActionEvent();
			// The end date was typed without a time of day, and it is stored with a zero time
			// appended.
			assertEquals("2030-01-02T00:00:00", pp.getTemporalParameters(0).getEndTime());

			// The target needs a name, coordinates and a centred first pointing before generation;
			// the same position is used for the source and for the field.
			TargetParameters target = goal.getTargetParameters(0);
			target.setSourceName("NGC 253");
			target.setSourceCoordinates(position(11.888, -25.288));
			target.getFieldSinglePoint()[0].setCentre(position(11.888, -25.288));
			List<SchedBlock> sbs = new ArrayList<>();
			// The unit returned by generateSchedBlocks is walked by findSBsUnderOUS, which
			// collects its scheduling blocks into sbs; this goal yields exactly one.
			SchedBlockWorker.findSBsUnderOUS(sbs, List.of(controller.generateSchedBlocks(goal)));
			assertEquals(1, sbs.size());
			// Disposes the main window so it does not outlive the test.
			controller.getGui().dispose();
		});
	}
}

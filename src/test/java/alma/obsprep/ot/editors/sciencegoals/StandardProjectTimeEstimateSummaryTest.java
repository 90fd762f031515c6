/*
 * Tests the project time estimate summary. It covers the HTML report from the controller, the
 * per-goal and overall times of StandardProjectTimeEstimateSummary, the refusal of goals that
 * share a name, and the Tools menu item that opens the report window. EstimateGoals.newProposal
 * starts a proposal, and EstimateGoals.goal is not handed the project, yet the goals it creates
 * show up in that proposal's summary. info() computes the times, and it is called again after each
 * change that should alter them.
 */
package alma.obsprep.ot.editors.sciencegoals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.ot.gui.toplevel.ObservingToolController;
import alma.obsprep.services.etc.EstimateGoals;
import alma.valuetypes.Time;

import java.awt.GraphicsEnvironment;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.xhtmlrenderer.simple.FSScrollPane;

class StandardProjectTimeEstimateSummaryTest {

	@BeforeAll
	static void init() throws Exception {
		InitServices.init();
	}

	@Test
	void twoGoalsGiveTheTimeAndDataTablesAndTheOverallTimeIsTheirSum() throws Exception {
		ObsProject project = EstimateGoals.newProposal();
		ScienceGoal band3 = EstimateGoals.goal("Band 3 goal", 100.0, 0.01, 55);
		ScienceGoal band6 = EstimateGoals.goal("Band 6 goal", 230.0, 0.01, 55);

		String html = ObservingToolController.getMyInstance().getTimeEstimateSummary();

		// Headings are matched literally, including the space after the tag in the first one.
		assertTrue(html.contains("<h1> Total and Calibration Times</h1>"));
		assertTrue(html.contains("<h1>Data Volumes and Data Rates</h1>"));
		assertTrue(html.contains("<td>Band 3 goal</td>") && html.contains("<td>Band 6 goal</td>"));
		// the 12-m (1) total of a goal is its requested 12-m time
		Time band3Time = new alma.obsprep.services.etc.ObservingTimeCalculator(band3).getTotalRequestedTime(Array.ARRAY_12M, false, false, true);
		assertTrue(html.contains("<td>" + ProjectTimeEstimateSummary.formatTime(band3Time) + "</td>"));

		StandardProjectTimeEstimateSummary summary = new StandardProjectTimeEstimateSummary(project.getObsProposal().getAbstractScienceGoal());
		summary.info();
		// The overall time must equal the sum of the two goals' entries. The sum > 0 check keeps
		// the test from passing when both entries are zero.
		Time sum = summary.getOverallSGTimeMap().get(band3).plus(summary.getOverallSGTimeMap().get(band6));
		assertTrue(sum.getSecs() > 0);
		assertEquals(sum.getSecs(), summary.getOverallTime().getSecs(), 1e-6);

		// a VLBI proposal takes the PI's time, also for goals that do not ask for more
		project.getObsProposal().setProposalType(ObsProposal.PROPOSALTYPE_VLBI);
		band3.getPerformanceParameters().setDesiredTime(Time.createTime(2.0, Time.UNIT_H));
		// Recomputes after the proposal type and desired time change: 2.0 h × 3600 s gives the
		// 7200 s expected for the band 3 goal.
		summary.info();
		assertEquals(7200.0, summary.getOverallSGTimeMap().get(band3).getSecs(), 1e-6);
	}

	@Test
	void goalsWithTheSameNameGiveNoSummary() {
		ObsProject project = EstimateGoals.newProposal();
		EstimateGoals.goal("Twin", 100.0, 0.01, 55);
		EstimateGoals.goal("Twin", 230.0, 0.01, 55);
		// Both goals are named "Twin". The lambda covers construction as well as info(), so the
		// exception may come from either step.
		assertThrows(UnableToGenerateProjectTimeSummaryException.class,
				() -> new StandardProjectTimeEstimateSummary(project.getObsProposal().getAbstractScienceGoal()).info());
	}

	@Test
	void theToolsMenuOpensTheReportWindow() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		ObservingToolController controller = ObservingToolController.getMyInstance();
		controller.openMainWindow();
		// An empty invokeAndWait waits until events already queued by openMainWindow have run
		// before the proposal is built.
		SwingUtilities.invokeAndWait(() -> {
		});
		EstimateGoals.newProposal();
		EstimateGoals.goal("Shown", 100.0, 0.01, 55);
		SwingUtilities.invokeAndWait(() -> {
			// Tools is expected to be the last menu, and its first item opens the report.
			JMenu tools = controller.getGui().getJMenuBar().getMenu(controller.getGui().getJMenuBar().getMenuCount() - 1);
			assertEquals("Tools", tools.getText());
			tools.getItem(0).doClick();
		});
		JDialog report = null;
		// The report appears asynchronously, so this polls up to 100 times at 100 ms, about 10 s
		// in all. It looks for a showing JDialog whose content pane has two components, the second
		// an FSScrollPane.
		for (int i = 0; i < 100 && report == null; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponentCount() == 2
						&& ((JDialog) w).getContentPane().getComponent(1) instanceof FSScrollPane) {
					report = (JDialog) w;
				}
			}
		}
		assertNotNull(report);
		// Both the report and the main window are disposed so no window outlives the test.
		report.dispose();
		controller.getGui().dispose();
	}
}

/*
 * Tests project-level jobs through the shared controller. On the event thread it covers a new
 * proposal and its tree, menu-driven goal add and remove with their enabling rules, and a tree
 * that follows only the project it shows. Off that thread it covers a save and reopen round trip,
 * unique goal names, and files that hold no project. The menuItem, child and select helpers drive
 * the GUI the way a user would.
 */
package alma.obsprep.ot.gui.toplevel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.PhaseISciencePlanCollection;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.ot.persistence.ImpexFactory;
import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.ot.project.ProjectTree;
import alma.obsprep.ot.project.ProjectTreeNode;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.Speed;
import alma.valuetypes.Velocity;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class ProjectJobsTest {

	private static final ObservingToolController controller = ObservingToolController.getMyInstance();

	@BeforeAll
	static void init() throws IOException {
		InitServices.init();
	}

	/**
	 * Scans every menu in bar order and returns the first item whose text matches. Null entries,
	 * which JMenu.getItem returns for separators, are skipped.
	 */
	public static JMenuItem menuItem(ObservingToolGui gui, String text) {
		for (int m = 0; m < gui.getJMenuBar().getMenuCount(); m++) {
			JMenu menu = gui.getJMenuBar().getMenu(m);
			for (int i = 0; i < menu.getItemCount(); i++) {
				if (menu.getItem(i) != null && text.equals(menu.getItem(i).getText())) {
					return menu.getItem(i);
				}
			}
		}
		throw new AssertionError("no menu item " + text);
	}

	/**
	 * The cast assumes every tree child is a ProjectTreeNode.
	 */
	private static ProjectTreeNode child(ProjectTreeNode node, int index) {
		return (ProjectTreeNode) node.getChildAt(index);
	}

	/**
	 * Setting the selection path fires the tree's selection listeners, just as a click would.
	 */
	private static void select(ProjectTree tree, ProjectTreeNode node) {
		tree.getTree().setSelectionPath(new TreePath(node.getPath()));
	}

	@Test
	void newProposalShowsItsTreeAndGoalsComeAndGoWithTheMenu() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		controller.openMainWindow();
		SwingUtilities.invokeAndWait(() -> {
			ObservingToolGui gui = controller.getGui();
			menuItem(gui, "New Proposal").doClick();
			ObsProject project = controller.getPrimaryProject();
			ProjectTree tree = gui.getProjectTree();
			// Expected shape: the root holds the project, child 0 is the proposal with the science
			// plan folder as its first child, and child 1 is the program.
			ProjectTreeNode root = (ProjectTreeNode) tree.getTree().getModel().getRoot();
			assertSame(project, root.getUserObject());
			ProjectTreeNode proposal = child(root, 0);
			ProjectTreeNode folder = child(proposal, 0);
			assertSame(project.getObsProposal(), proposal.getUserObject());
			assertSame(project.getObsProposal(), ((PhaseISciencePlanCollection) folder.getUserObject()).getObsProposal());
			assertSame(project.getObsProgram(), child(root, 1).getUserObject());
			assertEquals(0, folder.getChildCount());

			// Add Science Goal stays disabled until the folder is selected, and Remove stays
			// disabled while the folder is selected.
			assertFalse(menuItem(gui, "Add Science Goal").isEnabled());
			select(tree, folder);
			assertTrue(menuItem(gui, "Add Science Goal").isEnabled());
			assertFalse(menuItem(gui, "Remove").isEnabled());
			menuItem(gui, "Add Science Goal").doClick();
			menuItem(gui, "Add Science Goal").doClick();
			assertEquals(2, folder.getChildCount());
			// Goals are appended, so the second one sits at index 1 in both the proposal and the
			// folder.
			assertSame(project.getObsProposal().getAbstractScienceGoal(1), child(folder, 1).getUserObject());

			select(tree, child(folder, 0));
			assertTrue(menuItem(gui, "Remove").isEnabled());
			// Removing the first goal moves the remaining one to index 0 in both the model and the
			// tree.
			menuItem(gui, "Remove").doClick();
			assertEquals(1, folder.getChildCount());
			assertEquals(1, project.getObsProposal().getAbstractScienceGoalCount());
			assertSame(project.getObsProposal().getAbstractScienceGoal(0), child(folder, 0).getUserObject());
		});

		// a goal added off the event thread reaches the tree once the queued change has run
		ObsProject project = controller.getPrimaryProject();
		// Added from the test thread; the next invokeAndWait runs after the queued tree change, so
		// the folder then holds the remaining goal plus this one.
		ScienceGoal late = controller.addScienceGoal(project.getObsProposal().getSciencePlan());
		SwingUtilities.invokeAndWait(() -> {
			ProjectTree tree = controller.getGui().getProjectTree();
			assertEquals(2, tree.findNode(project.getObsProposal().getSciencePlan()).getChildCount());
			assertSame(late, tree.findNode(late).getUserObject());

			// the tree follows only the project it shows
			menuItem(controller.getGui(), "New Proposal").doClick();
			controller.addScienceGoal(project.getObsProposal().getSciencePlan());
			assertEquals(null, tree.findNode(late));
			assertEquals(0, tree.findNode(controller.getPrimaryProject().getObsProposal().getSciencePlan()).getChildCount());
			controller.getGui().dispose();
		});
	}

	@Test
	void savedProjectOpensWithItsNamePiGoalsAndValues(@TempDir Path dir) throws Exception {
		// Values are spread over several objects and types (names, frequency, angle, coordinate,
		// velocity with a reference system, boolean flag) so the round trip covers each kind.
		ObsProject project = controller.newProposal();
		project.setProjectName("Molecular gas in M82");
		project.setPI("jdoe");
		ScienceGoal co = controller.addScienceGoal(project.getObsProposal().getSciencePlan());
		co.setName("CO(2-1) map");
		co.getSpectralSetupParameters().setRepresentativeFrequency(Frequency.createFrequency(230.538, Frequency.UNIT_GHZ));
		co.getPerformanceParameters().setDesiredAngularResolution(Angle.createAngle(0.5, Angle.UNIT_ARCSEC));
		TargetParameters m82 = co.getTargetParameters(0);
		m82.setSourceName("M82");
		m82.getSourceCoordinates().getLongitude().setContent(148.968);
		m82.getSourceVelocity().setCenterVelocity(Speed.createSpeed(270.0, Speed.UNIT_KM_S));
		m82.getSourceVelocity().setReferenceSystem(Velocity.REFERENCESYSTEM_BAR);
		ScienceGoal continuum = controller.addScienceGoal(project.getObsProposal().getSciencePlan());
		continuum.setName("Continuum");
		continuum.getPerformanceParameters().setUseACA(true);

		File file = dir.resolve("m82.aot").toFile();
		controller.saveProject(file);
		List<BusinessObject> imported = new ArrayList<>();
		// The listener is registered after saving and before opening, so it sees only the reopened
		// project.
		ImpexFactory.getInstance().addProjectImportListener((p, d) -> imported.add(p));
		ObsProject reopened = controller.openProject(file);

		// Opening yields a new object, and it becomes the primary project.
		assertNotSame(project, reopened);
		assertSame(reopened, controller.getPrimaryProject());
		assertEquals(List.of(reopened), imported);
		assertEquals("Molecular gas in M82", reopened.getProjectName());
		assertEquals("jdoe", reopened.getPI());
		assertEquals(ObsProject.STATUS_NEWPHASE1, reopened.getStatus());
		List<ScienceGoal> goals = List.of(reopened.getObsProposal().getAbstractScienceGoalScienceGoal());
		assertEquals(2, goals.size());
		ScienceGoal co2 = goals.get(0);
		assertEquals("CO(2-1) map", co2.getName());
		assertSame(reopened.getObsProposal(), co2.getObsProposal());
		// These read-backs are compared exactly, with no tolerance.
		assertEquals(230.538, co2.getSpectralSetupParameters().getRepresentativeFrequency().getContentInUnits(Frequency.UNIT_GHZ));
		assertEquals(0.5, co2.getPerformanceParameters().getDesiredAngularResolution().getContentInUnits(Angle.UNIT_ARCSEC));
		TargetParameters m82again = co2.getTargetParameters(0);
		assertEquals("M82", m82again.getSourceName());
		assertEquals(148.968, m82again.getSourceCoordinates().getLongitude().getContentInUnits(Angle.UNIT_DEG));
		assertEquals(270.0, m82again.getSourceVelocity().getCenterVelocity().getContentInUnits(Speed.UNIT_KM_S));
		// assertSame: the reference system comes back as the same constant instance.
		assertSame(Velocity.REFERENCESYSTEM_BAR, m82again.getSourceVelocity().getReferenceSystem());
		assertEquals("Continuum", goals.get(1).getName());
		assertTrue(goals.get(1).getPerformanceParameters().getUseACA());

		// the reopened model is whole again: a goal removed from it is told to the tree
		ProjectTree tree = new ProjectTree(false);
		tree.setProject(reopened);
		SwingUtilities.invokeAndWait(() -> {
			controller.removeScienceGoal(goals.get(1));
			assertEquals(null, tree.findNode(goals.get(1)));
			assertEquals(1, tree.findNode(reopened.getObsProposal().getSciencePlan()).getChildCount());
		});
		// a new proposal is not stored over the file opened before it
		controller.newProposal();
		assertEquals(null, controller.getProjectFile());
	}

	@Test
	void goalsOfANewProposalHaveNamesOfTheirOwnForTheTimeEstimate() throws Exception {
		ObsProject project = controller.newProposal();
		// A new proposal takes the cycle number from the policies.
		assertEquals(AlmaPolicies.getInstance().getCycleNumber(), project.getObsProposal().getCycle());
		PhaseISciencePlanCollection plan = project.getObsProposal().getSciencePlan();
		ScienceGoal first = controller.addScienceGoal(plan);
		controller.addScienceGoal(plan);
		// Names are not reused. Goals 1 and 2 are added, 1 is removed, and the next goal becomes
		// 3, so the time summary, which refuses duplicate names, still works.
		controller.removeScienceGoal(first);
		controller.addScienceGoal(plan);
		List<String> names = new ArrayList<>();
		for (ScienceGoal goal : project.getObsProposal().getAbstractScienceGoalScienceGoal()) {
			names.add(goal.getName());
		}
		assertEquals(List.of("Science Goal 2", "Science Goal 3"), names);
		String summary = controller.getTimeEstimateSummary();
		assertTrue(summary.contains("Science Goal 2") && summary.contains("Science Goal 3"));
	}

	@Test
	void aFileWithoutAProjectIsRefused(@TempDir Path dir) throws IOException {
		// Plain text is refused, and so is well-formed XML holding only a science goal; both end
		// in IOException.
		File notXml = Files.writeString(dir.resolve("a.aot"), "not a project").toFile();
		assertThrows(IOException.class, () -> controller.openProject(notXml));
		File goalOnly = Files.writeString(dir.resolve("b.aot"), ScienceGoal.createScienceGoal().toXml()).toFile();
		assertThrows(IOException.class, () -> controller.openProject(goalOnly));
	}
}

/*
 * Checks the problems the validator reports for projects, unit sets, goals, calibration and Phase
 * 2 edit restrictions, and how the Validate menu shows them. All tests share the controller
 * singleton. Each starts from a new proposal, and some save and reopen a project so that the
 * reopened goal has a Phase 1 twin to compare against. problemsOn() revalidates the whole current
 * project and keeps the messages on one business object, compared by identity. Some checks depend
 * on the "ot.roles" system property, which tests set and always clear in a finally block.
 */
package alma.obsprep.ot.valdef;

import static alma.obsprep.ot.gui.toplevel.ProjectJobsTest.menuItem;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.CalibrationSetupParameters;
import alma.obsprep.bo.obsproject.CalibrationTargetParameters;
import alma.obsprep.bo.obsproject.ExpectedProperties;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.Rectangle;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.obsproject.TechnicalJustification;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.schedblock.CorrConfigMode;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.ot.editors.misc.UserEditRestrictionController;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.ot.gui.toplevel.ObservingToolController;
import alma.obsprep.ot.gui.toplevel.ObservingToolGui;
import alma.obsprep.ot.project.ProjectTreeNode;
import alma.obsprep.problems.Problem;
import alma.valuetypes.Angle;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;
import alma.valuetypes.Latitude;
import alma.valuetypes.Sensitivity;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Time;
import alma.valuetypes.UserFrequency;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ValidationJobsTest {

	/**
	 * One controller serves every test, so each test replaces the current project through
	 * newProposal() or openProject() instead of building its own.
	 */
	private static final ObservingToolController controller = ObservingToolController.getMyInstance();

	@BeforeAll
	static void init() throws IOException {
		InitServices.init();
	}

	/** Validates the controller's project and answers the problems on bo, as "ERROR: text". */
	private static List<String> problemsOn(BusinessObject bo) {
		// The whole project is validated again on each call, so the result reflects every change
		// made since the last call.
		controller.validateProject();
		List<String> found = new ArrayList<>();
		ProblemListModel problems = controller.getProblems();
		for (int i = 0; i < problems.getSize(); i++) {
			// Matching is by identity, so problems on equal-looking but different objects are left
			// out.
			if (problems.getElementAt(i).getBusinessObject() == bo) {
				found.add(problems.getElementAt(i).toString());
			}
		}
		return found;
	}

	/**
	 * Fills in the three fields whose absence the first assertion of the next test reports, so
	 * later tests see only the problems they set up.
	 */
	private static ObsProject namedProject() {
		ObsProject project = controller.newProposal();
		project.setPI("jdoe");
		project.setProjectName("Disks");
		project.setVersion("1");
		return project;
	}

	private static SchedBlock schedBlock(ObsUnitSet ous, String name) {
		SchedBlock sb = SchedBlock.createSchedBlock();
		sb.setName(name);
		ous.addSchedBlock(sb);
		return sb;
	}

	@Test
	void projectNeedsPiNameVersionAndUniqueGoalAndSBNames() {
		ObsProject project = controller.newProposal();
		assertEquals(List.of("ERROR: No Principal Investigator specified", "ERROR: No Project Name specified",
				"ERROR: No Project Version specified"), problemsOn(project));

		project = namedProject();
		project.setStatus(ObsProject.STATUS_NEWPHASE2);
		for (int i = 0; i < 2; i++) {
			ScienceGoal goal = ScienceGoal.createScienceGoal();
			// "Goal" and "Goal " differ only by a trailing space, yet are reported as the same
			// label, so names are compared without that space.
			goal.setName(i == 0 ? "Goal" : "Goal ");
			project.getObsProgram().addAbstractScienceGoal(goal);
		}
		ObsUnitSet plan = project.getObsProgram().getObsPlan();
		ObsUnitSet first = ObsUnitSet.createObsUnitSet();
		ObsUnitSet second = ObsUnitSet.createObsUnitSet();
		plan.addObsUnitSet(first);
		plan.addObsUnitSet(second);
		SchedBlock a = schedBlock(first, "A");
		SchedBlock again = schedBlock(second, "A");
		// The duplicate label is reported on the project, not on either goal.
		assertEquals(List.of("ERROR: This program already contains a science goal labelled Goal"), problemsOn(project));
		assertEquals(List.of(), problemsOn(a));
		// Only the second block named A is flagged; the first one is clean.
		assertEquals(List.of("ERROR: Scheduling block name A is used more than once"), problemsOn(again));
		assertTrue(controller.getProblems().hasErrorOrWorse());
	}

	@Test
	void phase2GoalsWithoutSBsWarnOnlyPrivilegedUsers() {
		ObsProject project = namedProject();
		project.setStatus(ObsProject.STATUS_NEWPHASE2);
		ScienceGoal goal = ScienceGoal.createScienceGoal();
		goal.setName("Lonely");
		project.getObsProgram().addAbstractScienceGoal(goal);
		// An empty Phase 2 project raises no warnings for an ordinary user.
		assertEquals(List.of(), problemsOn(project));
		try {
			// With the P2G role set, the project and the goal are warned that they have no blocks.
			System.setProperty("ot.roles", "P2G");
			assertEquals(List.of("WARNING: The Project contains no SchedBlocks"), problemsOn(project));
			assertTrue(problemsOn(goal).contains("WARNING: Science goal (Lonely) has no SBs attached to it"));
			// Marking the goal as descoped stops the warning about it having no blocks.
			goal.setIsDescoped(true);
			assertFalse(problemsOn(goal).contains("WARNING: Science goal (Lonely) has no SBs attached to it"));
		} finally {
			System.clearProperty("ot.roles");
		}
	}

	@Test
	void unitSetNotesMixedMembersAndSBsPerMember() {
		ObsProject project = namedProject();
		ObsUnitSet plan = project.getObsProgram().getObsPlan();
		ObsUnitSet member = ObsUnitSet.createObsUnitSet();
		plan.addObsUnitSet(member);
		String tooLong = "x".repeat(10001);
		member.setNote(tooLong);
		assertEquals(List.of("ERROR: Description contains too many characters (10001)"), problemsOn(member));
		member.setNote("x".repeat(10000));
		plan.setNote(tooLong);
		// The top plan's note is reported under a different label and on the project rather than
		// on the plan.
		assertEquals(List.of("ERROR: Cycle0 staff note contains too many characters (10001)"), problemsOn(project));
		plan.setNote("");

		schedBlock(plan, "Extra");
		// Once the plan holds a block next to its member set, it has both kinds of children.
		assertEquals(List.of("ERROR: ObsUnitSet contains both ObsUnitSets and SchedBlocks"), problemsOn(plan));

		schedBlock(member, "One");
		schedBlock(member, "Two");
		assertEquals(List.of("ERROR: More than one SB in a Member OUS is not allowed"), problemsOn(member));
		project.setIsCommissioning(true);
		// Commissioning projects may have several blocks in one member set.
		assertEquals(List.of(), problemsOn(member));
	}

	@Test
	void unitSetControlGetsTheSumsOfItsBlocksUnlessSet() {
		ObsProject project = namedProject();
		ObsUnitSet member = ObsUnitSet.createObsUnitSet();
		project.getObsProgram().getObsPlan().addObsUnitSet(member);
		SchedBlock sb = schedBlock(member, "One");
		sb.getObsUnitControl().setEstimatedExecutionTime(Time.createTime(30, Time.UNIT_MIN));
		sb.getObsUnitControl().setMaximumTime(Time.createTime(45, Time.UNIT_MIN));
		sb.getSchedBlockControl().setExecutionCount(2);
		member.getObsUnitControl().setMaximumTime(Time.createTime(2, Time.UNIT_H));

		// Validation fills in the unit set's control values. Estimated time is 30 min × 2
		// executions = 60 min, the execution count adds up to 2, and the 2 h maximum set by hand
		// is kept instead of being summed.
		controller.validateProject();
		assertEquals(60, member.getObsUnitControl().getEstimatedExecutionTime().getContentInUnits(Time.UNIT_MIN), 1e-9);
		assertEquals(2, member.getObsUnitControl().getMaximumTime().getContentInUnits(Time.UNIT_H), 1e-9);
		assertEquals(2, member.getObsUnitControl().getAggregatedExecutionCount());
	}

	@Test
	void rectangleNeedsPositiveSizesAndAtMostThePolicysPointings() {
		ObsProject project = namedProject();
		ScienceGoal goal = controller.addScienceGoal(project.getObsProposal().getSciencePlan());
		TargetParameters target = goal.getTargetParameters(0);
		target.setType(TargetParameters.TYPE_F_SINGLERECTANGLE);
		Rectangle rect = target.getSingleRectangle();
		rect.setLongitudeLength(Angle.createAngle(60, Angle.UNIT_ARCSEC));
		rect.setLatitudeLength(Angle.createAngle(30, Angle.UNIT_ARCSEC));
		rect.setSpacing(Angle.createAngle(10, Angle.UNIT_ARCSEC));
		// A 60 × 30 arcsec map with 10 arcsec spacing is valid.
		assertEquals(List.of(), problemsOn(rect));

		rect.setLongitudeLength(Angle.createAngle(0, Angle.UNIT_ARCSEC));
		// A zero side is rejected as too small.
		assertEquals(List.of("ERROR: Desired rectangle p length is too small"), problemsOn(rect));

		rect.setLongitudeLength(Angle.createAngle(140, Angle.UNIT_ARCSEC));
		rect.setLatitudeLength(Angle.createAngle(90, Angle.UNIT_ARCSEC));
		// 140 × 90 arcsec is still within the pointing limit, while widening to 150 arcsec gives
		// 160 pointings, over the limit of 150.
		assertEquals(List.of(), problemsOn(rect));
		rect.setLongitudeLength(Angle.createAngle(150, Angle.UNIT_ARCSEC));
		assertEquals(List.of("ERROR: Map definition will create too many pointings (160) for a pointed mosaic (limit is 150)"),
				problemsOn(rect));
	}

	/**
	 * Adds a calibrator for the given use to the setup, at the given declination in degrees.
	 */
	private static CalibrationTargetParameters calibrator(CalibrationSetupParameters setup, String use, double decDeg) {
		CalibrationTargetParameters c = CalibrationTargetParameters.createCalibrationTargetParameters();
		c.setIntendedUse(use);
		c.getSourceCoordinates().setLatitude(Latitude.createLatitude(decDeg, Angle.UNIT_DEG));
		setup.addCalibrationTargetParameters(c);
		return c;
	}

	@Test
	void userCalibrationNeedsVisibleCalibratorsForEachUse() {
		ObsProject project = namedProject();
		ScienceGoal goal = controller.addScienceGoal(project.getObsProposal().getSciencePlan());
		CalibrationSetupParameters setup = goal.getCalibrationSetupParameters();
		calibrator(setup, CalibrationTargetParameters.INTENDEDUSE_PHASE, -30);
		calibrator(setup, CalibrationTargetParameters.INTENDEDUSE_AMPLITUDE, -30);
		// With the default selection, the phase and amplitude calibrators alone raise no problem.
		assertEquals(List.of(), problemsOn(setup));
		setup.setSelection(CalibrationSetupParameters.SELECTION_USER);
		// Once the user chooses the calibrators, a missing bandpass calibrator is warned of.
		assertEquals(List.of("WARNING: No Bandpass calibrator will be observed"), problemsOn(setup));

		calibrator(setup, CalibrationTargetParameters.INTENDEDUSE_BANDPASS, 75);
		// A bandpass calibrator at +75 degrees is an error because it is never visible, and full
		// polarisation then also needs a polarisation calibrator.
		goal.getSpectralSetupParameters().setPolarisation(SpectralSetupParameters.POLARISATION_FULL);
		assertEquals(List.of("ERROR: Static calibrator for Bandpass has a target declination that is never visible",
				"WARNING: No Polarization calibrator will be observed"), problemsOn(setup));
	}

	@Test
	void passivePhasingOfAVlbiGoalNeedsASpecificPhaseCalibrator() {
		ObsProject project = namedProject();
		project.getObsProposal().setProposalType(ObsProposal.PROPOSALTYPE_VLBI);
		ScienceGoal goal = controller.addScienceGoal(project.getObsProposal().getSciencePlan());
		CalibrationSetupParameters setup = goal.getCalibrationSetupParameters();
		assertEquals(List.of(), problemsOn(setup));
		// Passive phasing on a VLBI goal requires its own phase calibrator, and adding one clears
		// the error.
		goal.getTargetParameters(0).getExpectedProperties().setIsPassivePhasing(true);
		assertEquals(List.of("ERROR: A specific phase calibrator is required for passive phasing"), problemsOn(setup));
		calibrator(setup, CalibrationTargetParameters.INTENDEDUSE_PHASE, -30);
		assertEquals(List.of(), problemsOn(setup));
	}

	/** A saved and reopened project whose program holds a copy of its proposal's goal. */
	private static ScienceGoal phase2Copy(Path dir) throws IOException {
		// The goal gets a line setup with one window at 230 GHz, using the correlator mode that
		// has the largest effective bandwidth.
		ObsProject project = namedProject();
		ScienceGoal p1 = controller.addScienceGoal(project.getObsProposal().getSciencePlan());
		p1.setName("Disk");
		SpectralSetupParameters spectral = p1.getSpectralSetupParameters();
		spectral.setSpectralType(SpectralSetupParameters.SpectralSetupTypeChoice.SPECTRALLINE);
		spectral.setRepresentativeFrequency(Frequency.createFrequency(230, Frequency.UNIT_GHZ));
		ScienceSpectralWindow window = ScienceSpectralWindow.createScienceSpectralWindow();
		window.setCorrConfigMode(CorrConfigMode.getAllModes().stream()
				.max(Comparator.comparingDouble(m -> m.getEffectiveBandwidth().getContentInGHz())).get());
		window.setCenterFrequency(Frequency.createFrequency(230, Frequency.UNIT_GHZ));
		spectral.addAbstractScienceSpectralWindow(window);
		// A deep copy of the proposal's goal goes into the program, and that copy is what the
		// restriction checks compare with its Phase 1 original.
		project.getObsProgram().addAbstractScienceGoal(p1.deepCopy());
		project.setStatus(ObsProject.STATUS_NEWPHASE2);
		File file = dir.resolve("p2.xml").toFile();
		controller.saveProject(file);
		// The project is saved and opened again, and the program's goal from the reopened project
		// is returned.
		return controller.openProject(file).getObsProgram().getAbstractScienceGoalScienceGoal()[0];
	}

	/**
	 * Runs only the edit-restriction checks on the goal, without validating the rest of the
	 * project.
	 */
	private static List<String> restrictionProblems(ScienceGoal p2) {
		ProblemListModel problems = new DefaultProblemListModel();
		UserEditRestrictionController.getInstance().performUserRestrictedValidationChecks(p2, problems);
		List<String> found = new ArrayList<>();
		for (int i = 0; i < problems.getSize(); i++) {
			found.add(problems.getElementAt(i).toString());
		}
		return found;
	}

	@Test
	void phase2GoalMayMovePointingsHalfABeamAndWindowsAFifthOfTheirBandwidth(@TempDir Path dir) throws IOException {
		ScienceGoal p2 = phase2Copy(dir);
		assertEquals(List.of(), restrictionProblems(p2));

		Latitude dec = p2.getTargetParameters(0).getFieldSinglePoint()[0].getCentre().getLatitude();
		// A 10 arcsec shift is allowed and 14 arcsec is not, so half the beam lies between the
		// two.
		dec.setContentAndUnit(10, Angle.UNIT_ARCSEC);
		assertEquals(List.of(), restrictionProblems(p2));
		dec.setContentAndUnit(14, Angle.UNIT_ARCSEC);
		assertEquals(List.of("ERROR: You have changed a pointing position by more than half the antenna beamsize."),
				restrictionProblems(p2));
		try {
			// With the P2G role the same shift is only a warning.
			System.setProperty("ot.roles", "P2G");
			assertEquals(List.of("WARNING: You have changed a pointing position by more than half the antenna beamsize."),
					restrictionProblems(p2));
		} finally {
			System.clearProperty("ot.roles");
		}
		// The pointing is put back so that the frequency checks below run on their own.
		dec.setContentAndUnit(0, Angle.UNIT_ARCSEC);

		ScienceSpectralWindow window = (ScienceSpectralWindow) p2.getSpectralSetupParameters().getAbstractScienceSpectralWindow()[0];
		window.setCenterFrequency(Frequency.createFrequency(230.3, Frequency.UNIT_GHZ));
		assertEquals(List.of(), restrictionProblems(p2));
		// 0.3 GHz is accepted and 0.4 GHz is not, so 20% of the window bandwidth lies between
		// them, which means a bandwidth from 1.5 GHz up to 2 GHz.
		window.setCenterFrequency(Frequency.createFrequency(230.4, Frequency.UNIT_GHZ));
		assertEquals(List.of("ERROR: You have changed a sky frequency by more than 20% of the spw bandwidth."),
				restrictionProblems(p2));

		p2.getSpectralSetupParameters().addAbstractScienceSpectralWindow(ScienceSpectralWindow.createScienceSpectralWindow());
		// Adding a window changes the structure compared with Phase 1 and is reported as its own
		// error.
		assertEquals(List.of("ERROR: The project structure has been altered compared to Phase 1"), restrictionProblems(p2));
	}

	@Test
	void scienceGoalNeedsJustificationUniqueSourcesAndFitsItsProposal(@TempDir Path dir) throws IOException {
		// Only the side effect is needed here: the reopened project becomes the controller's
		// primary project.
		phase2Copy(dir);
		ObsProject project = controller.getPrimaryProject();
		ScienceGoal goal = project.getObsProposal().getAbstractScienceGoalScienceGoal()[0];
		assertEquals(List.of("ERROR: No Technical Justification has been supplied"), problemsOn(goal));
		TechnicalJustification tj = TechnicalJustification.createTechnicalJustification();
		tj.setJustificationText("The line is faint.");
		goal.addTechnicalJustification(tj);
		assertEquals(List.of(), problemsOn(goal));

		// The second target is a deep copy of the first, so the two differ only in what the test
		// sets next.
		TargetParameters twin = goal.getTargetParameters(0).deepCopy();
		goal.addTargetParameters(twin);
		goal.getTargetParameters(0).setSourceName("HD 163296");
		twin.setSourceName("HD 163296");
		assertTrue(problemsOn(twin).contains("ERROR: All source names in a science goal must be unique"));
		project.getObsProposal().setProposalType(ObsProposal.PROPOSALTYPE_VLBI);
		assertEquals(List.of("ERROR: Only a single target per science goal can be specified with a VLBI proposal"),
				problemsOn(goal));
		// The key target is set to the twin and the twin is then removed, which moves the key back
		// to the target that remains.
		goal.setKeyTargetParameters(1);
		goal.removeTargetParameters(twin);
		assertSame(goal.getTargetParameters(0), goal.getKeyTargetParameters());

		goal.setScienceGoalMode(ScienceGoal.ScienceGoalMode.STANDALONEACA);
		goal.getTargetParameters(0).setNonSiderealMotion(true);
		goal.getTargetParameters(0).setSolarSystemObject(TargetParameters.SOLARSYSTEMOBJECT_SUN);
		// A Sun target is rejected when the goal is in stand-alone ACA mode.
		assertTrue(problemsOn(goal).contains("ERROR: Solar observations cannot be carried out with the Stand-alone ACA"));
	}

	@Test
	void performanceNeedsAReachableResolutionAndASensitivity(@TempDir Path dir) throws IOException {
		phase2Copy(dir);
		ScienceGoal goal = controller.getPrimaryProject().getObsProposal().getAbstractScienceGoalScienceGoal()[0];
		PerformanceParameters pp = goal.getPerformanceParameters();
		pp.setDesiredAngularResolution(Angle.createAngle(1, Angle.UNIT_ARCSEC));
		pp.setDesiredSensitivity(Sensitivity.createSensitivity(1, Sensitivity.UNIT_MJY));
		pp.setDesiredLargestScale(Angle.createAngle(5, Angle.UNIT_ARCSEC));
		assertEquals(List.of(), problemsOn(pp));

		// 0.0001 arcsec is beyond what any array configuration can reach.
		pp.setDesiredAngularResolution(Angle.createAngle(0.0001, Angle.UNIT_ARCSEC));
		assertTrue(problemsOn(pp).contains(
				"ERROR: Desired angular resolution is outside the range allowed by the available arrays and configurations."));
		pp.setDesiredAngularResolution(Angle.createAngle(1, Angle.UNIT_ARCSEC));
		// A sensitivity of zero is rejected as too small.
		pp.setDesiredSensitivity(Sensitivity.createSensitivity(0, Sensitivity.UNIT_MJY));
		assertEquals(List.of("ERROR: Desired sensitivity is too small"), problemsOn(pp));
	}

	@Test
	void targetNeedsAVisibleSourceAndPositiveExpectedProperties(@TempDir Path dir) throws IOException {
		phase2Copy(dir);
		ScienceGoal goal = controller.getPrimaryProject().getObsProposal().getAbstractScienceGoalScienceGoal()[0];
		TargetParameters tp = goal.getTargetParameters(0);
		tp.setSourceName(" HD 163296 ");
		tp.getSourceCoordinates().getLatitude().setContentAndUnit(-30, Angle.UNIT_DEG);
		tp.getFieldSinglePoint()[0].getCentre().setType(SkyCoordinates.TYPE_RELATIVE);
		ExpectedProperties expected = tp.getExpectedProperties();
		expected.getExpectedPeakFluxDensity().setContentAndUnit(10, Flux.UNIT_MJY);
		expected.getExpectedPeakLineFluxDensity().setContentAndUnit(5, Flux.UNIT_MJY);
		expected.getExpectedLineWidth().setContentAndUnit(10, UserFrequency.USERUNIT_KM_S);
		assertEquals(List.of(), problemsOn(tp));
		assertEquals("HD 163296", tp.getSourceName());

		// A negative peak flux is reported as too small.
		expected.getExpectedPeakFluxDensity().setContentAndUnit(-1, Flux.UNIT_MJY);
		assertEquals(List.of("ERROR: Expected peak flux density is too small"), problemsOn(tp));
		expected.getExpectedPeakFluxDensity().setContentAndUnit(10, Flux.UNIT_MJY);
		// A source at +80 degrees never rises above 20 degrees elevation and is reported with its
		// trimmed name.
		tp.getSourceCoordinates().getLatitude().setContentAndUnit(80, Angle.UNIT_DEG);
		assertTrue(problemsOn(tp).contains(
				"ERROR: The source HD 163296 cannot be observed with ALMA as its elevation never exceeds 20.0000 degrees"));
	}

	@Test
	void validateChecksAPhase2GoalAgainstItsPhase1Twin(@TempDir Path dir) throws IOException {
		ScienceGoal p2 = phase2Copy(dir);
		assertEquals(List.of(), problemsOn(p2));
		// validateProject also runs the Phase 2 restriction check, so the 14 arcsec shift is
		// reported through problemsOn as well.
		p2.getTargetParameters(0).getFieldSinglePoint()[0].getCentre().getLatitude().setContentAndUnit(14, Angle.UNIT_ARCSEC);
		assertEquals(List.of("ERROR: You have changed a pointing position by more than half the antenna beamsize."),
				problemsOn(p2));
	}

	@Test
	void validateMenuListsProblemsMarksNodesAndSelectsTheProblemsNode() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		// The main window has to be open for the Validate menu, the problem list and the project
		// tree to exist.
		controller.openMainWindow();
		SwingUtilities.invokeAndWait(() -> {
			ObservingToolGui gui = controller.getGui();
			ObsProject project = controller.newProposal();
			project.setPI("jdoe");
			project.setVersion("1");
			// Only the project name is missing, so one problem is listed and the project node gets
			// HASERROR.
			menuItem(gui, "Validate").doClick();

			@SuppressWarnings("unchecked")
			JList<Problem> list = (JList<Problem>) ((JScrollPane) gui.getProblemArea().getComponent(0)).getViewport()
					.getView();
			assertEquals(1, list.getModel().getSize());
			ProjectTreeNode root = gui.getProjectTree().findNode(project);
			assertEquals(ProjectTreeNode.HASERROR, root.getErrorStatus());

			ObsUnitSet plan = project.getObsProgram().getObsPlan();
			plan.setNote("x".repeat(10001));
			plan.addObsUnitSet(ObsUnitSet.createObsUnitSet());
			schedBlock(plan, "A");
			// Three problems now: the missing name and the long note on the project, and the mixed
			// children on the plan.
			menuItem(gui, "Validate").doClick();
			assertEquals(3, list.getModel().getSize());
			ProjectTreeNode planNode = gui.getProjectTree().findNode(plan);
			// The root has its own errors and also sits above the plan's error.
			assertEquals(ProjectTreeNode.HASERROR | ProjectTreeNode.CONTAINSPROBLEM, root.getErrorStatus());
			assertEquals(ProjectTreeNode.HASERROR, planNode.getErrorStatus());
			assertEquals(ProjectTreeNode.CONTAINSPROBLEM, ((ProjectTreeNode) planNode.getParent()).getErrorStatus());

			// The third problem belongs to the plan, and selecting it in the list selects the plan
			// in the tree.
			list.setSelectedIndex(2);
			assertSame(plan, gui.getProjectTree().getSelectedBusinessObject());

			project.setProjectName("Disks");
			plan.setNote("");
			menuItem(gui, "Validate").doClick();
			assertEquals(1, list.getModel().getSize());
			// Only the plan's mixed-children error remains, so the project node is left with
			// CONTAINSPROBLEM only.
			assertEquals(ProjectTreeNode.CONTAINSPROBLEM, gui.getProjectTree().findNode(project).getErrorStatus());
		});
	}
}

/*
 * Drives SB generation for a science goal from start to finish, through
 * ObservingToolController.generateSchedBlocks and once through the Generate SBs menu item, then
 * checks the result. The checks cover the tree of ObsUnitSets, the arrays and calibrators in each
 * SB, how time on source is split into executions for 12-m, 7-m and total power SBs, the total
 * power reference, mosaic overlap, stale SB detection, LO tunings across source velocities, and
 * time windows and visits. Each test starts from its own goal(), and services are set up once
 * before all tests.
 */
package alma.obsprep.services.generator.refactored;

import static alma.obsprep.services.etc.EstimateGoals.position;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.bo.obsproject.CalibrationSetupParameters;
import alma.obsprep.bo.obsproject.CalibrationTargetParameters;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.SinglePoint;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.obsproject.TemporalParameters;
import alma.obsprep.bo.obsproject.VisitConstraint;
import alma.obsprep.bo.schedblock.QuerySource;
import alma.obsprep.bo.schedblock.Reference;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.ot.gui.toplevel.ObservingToolController;
import alma.obsprep.ot.gui.toplevel.ObservingToolGui;
import alma.obsprep.ot.models.sciencegoals.TargetParametersModel;
import alma.obsprep.ot.models.valuetypes.VelocityModel;
import alma.obsprep.ot.project.ProjectTree;
import alma.obsprep.ot.project.ProjectTreeNode;
import alma.obsprep.services.experts.Configuration;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.Speed;
import alma.valuetypes.Velocity;
import alma.valuetypes.Time;

import java.awt.GraphicsEnvironment;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ScienceGoalSchedBlockGeneratorTest {

    @BeforeAll
    static void init() throws Exception {
        InitServices.init();
    }

    /** A band 3 goal on one source, 2 h on source. */
    private static ScienceGoal goal() {
        ScienceGoal goal = ScienceGoal.createScienceGoal();
        goal.setName("Goal");
        goal.getSpectralSetupParameters().setRepresentativeFrequency(Frequency.createFrequencyGHZ(100.0));
        goal.getPerformanceParameters().setDesiredAngularResolution(Angle.createAngle(1.0, Angle.UNIT_ARCSEC));
        goal.getPerformanceParameters().setDesiredTime(Time.createTime(2.0, Time.UNIT_H));
        TargetParameters tp = goal.getTargetParameters(0);
        tp.setSourceName("NGC 253");
        // The source position and the centre of the single field are set to the same point, so the
        // one pointing sits on the source.
        tp.setSourceCoordinates(position(11.888, -25.288));
        tp.getFieldSinglePoint()[0].setCentre(position(11.888, -25.288));
        return goal;
    }

    /** The goal settings of goal() applied to the goal of the project. */
    private static void setUp(ScienceGoal goal) {
        // Settings are copied from a fresh goal() because the menu test has to work on the goal
        // the controller created and placed in the project tree; the target fields are set
        // directly on that goal's own first target.
        ScienceGoal template = goal();
        goal.setName(template.getName());
        goal.setSpectralSetupParameters(template.getSpectralSetupParameters());
        goal.setPerformanceParameters(template.getPerformanceParameters());
        goal.getTargetParameters(0).setSourceName("NGC 253");
        goal.getTargetParameters(0).setSourceCoordinates(position(11.888, -25.288));
        goal.getTargetParameters(0).getFieldSinglePoint()[0].setCentre(position(11.888, -25.288));
    }

    @Test
    void generateSBsMenuItemShowsTheSBsUnderTheGoal() throws Exception {
        // Needs a display, so on a headless machine the test is skipped rather than failed.
        assumeFalse(GraphicsEnvironment.isHeadless());
        ObservingToolController controller = ObservingToolController.getMyInstance();
        controller.openMainWindow();
        // The GUI is driven on the event dispatch thread; invokeAndWait blocks until the checks
        // have run, and an assertion that fails inside comes back wrapped in the exception
        // invokeAndWait throws, so the test still fails.
        SwingUtilities.invokeAndWait(() -> {
            ObservingToolGui gui = controller.getGui();
            ScienceGoal goal = controller.addScienceGoal(controller.newProposal().getObsProposal().getSciencePlan());
            setUp(goal);
            ProjectTree tree = gui.getProjectTree();
            ProjectTreeNode goalNode = tree.findNode(goal);
            // Selects the goal's node so the menu action works on this goal.
            tree.getTree().setSelectionPath(new TreePath(goalNode.getPath()));
            // Menu index 1 is taken to be the Edit menu, and the item is found by its label; if no
            // item has that label, generateSBs stays null and the next line throws.
            JMenu edit = gui.getJMenuBar().getMenu(1);
            JMenuItem generateSBs = null;
            for (int i = 0; i < edit.getItemCount(); i++) {
                if (edit.getItem(i) != null && "Generate SBs".equals(edit.getItem(i).getText())) {
                    generateSBs = edit.getItem(i);
                }
            }
            assertTrue(generateSBs.isEnabled());
            // doClick fires the action right away on this thread, so the tree is already filled
            // when the checks below run.
            generateSBs.doClick();

            // Expected nesting: goal node, then its ObsUnitSet, then the group OUS, then the
            // member OUS, whose first child holds an SB.
            ProjectTreeNode ous = (ProjectTreeNode) goalNode.getChildAt(0);
            assertSame(goal.getObsUnitSet(), ous.getUserObject());
            ProjectTreeNode member = (ProjectTreeNode) ous.getChildAt(0).getChildAt(0);
            assertTrue(((ProjectTreeNode) member.getChildAt(0)).getUserObject() instanceof SchedBlock);
        });
    }

    private static List<SchedBlock> generate(ScienceGoal goal) {
        // Generates SBs for the goal and gathers every SB under the returned OUS into one list;
        // tests index into this list, so they rely on its order of 12-m, then 7-m, then TP.
        ObsUnitSet ous = ObservingToolController.getMyInstance().generateSchedBlocks(goal);
        List<SchedBlock> sbs = new ArrayList<>();
        SchedBlockWorker.findSBsUnderOUS(sbs, List.of(ous));
        return sbs;
    }

    private static List<String> sourcesOf(SchedBlock sb, String intendedUse) {
        // Keeps targets that have no science parameters and whose first observing parameters are
        // calibrator parameters with the given intended use, then returns their source names; a
        // calibrator the system picks is named "query".
        return sb.getAllTargets(java.util.Optional.empty()).stream()
                .filter(t -> !t.hasScienceParameters() && t.getObservingParameters()[0] instanceof alma.obsprep.bo.schedblock.CalibratorParameters
                        && intendedUse.equals(((alma.obsprep.bo.schedblock.CalibratorParameters) t.getObservingParameters()[0]).getIntendedUse()))
                .map(t -> t.getFieldSource().getSourceName())
                .collect(Collectors.toList());
    }

    @Test
    void singlePointing12mGoalGivesOneMemberWithOneScienceSB() {
        ScienceGoal goal = goal();
        List<SchedBlock> sbs = generate(goal);

        // the goal's OUS holds the group OUS of the visit, which holds the member OUS
        ObsUnitSet root = goal.getObsUnitSet();
        assertEquals(1, root.getObsUnitSetCount());
        assertEquals(1, root.getObsUnitSet(0).getObsUnitSetCount());
        assertEquals(1, sbs.size());
        SchedBlock sb = sbs.get(0);
        // A goal that uses neither ACA nor TP gets only a 12-m SB.
        assertEquals("TWELVE-M", sb.getObsUnitControl().getArrayRequested());
        assertEquals(List.of("Calibrators", "Science"), List.of(sb.getObservingGroup(0).getName(), sb.getObservingGroup(1).getName()));
        List<Target> science = sb.getScienceTargets();
        assertEquals(1, science.size());
        assertEquals("NGC 253", science.get(0).getFieldSource().getSourceName());
        assertEquals(1, science.get(0).getFieldSource().getFieldPattern().getNumberOfPointings());
        // system calibration: the amplitude, bandpass, phase and pointing calibrators are catalogue queries
        for (String use : List.of(QuerySource.INTENDEDUSE_AMPLITUDE, QuerySource.INTENDEDUSE_BANDPASS,
                QuerySource.INTENDEDUSE_PHASE, QuerySource.INTENDEDUSE_POINTING)) {
            assertFalse(sourcesOf(sb, use).isEmpty(), use);
            assertTrue(sourcesOf(sb, use).stream().allMatch("query"::equals), use);
        }
        // 2 h on source fit in the executions the policy allows
        double perExecution = science.get(0).getScienceParametersList()[0].getIntegrationTime().getSecs();
        // Time per execution multiplied by the execution count must give back exactly the 7200 s
        // asked for; for example, 2400 s in each of 3 executions would pass.
        assertEquals(7200.0, perExecution * sb.getSchedBlockControl().getExecutionCount(), 1e-6);
    }

    @Test
    void userCalibrationSetupNamesThePhaseCalibrator() {
        ScienceGoal goal = goal();
        CalibrationSetupParameters csp = goal.getCalibrationSetupParameters();
        // SELECTION_USER makes the generator use the calibrators listed here; only a phase
        // calibrator is listed, so the bandpass calibrator is still left to a query.
        csp.setSelection(CalibrationSetupParameters.SELECTION_USER);
        CalibrationTargetParameters phase = CalibrationTargetParameters.createCalibrationTargetParameters();
        phase.setIntendedUse(QuerySource.INTENDEDUSE_PHASE);
        phase.setSourceName("J0038-2459");
        phase.setSourceCoordinates(position(9.659, -24.985));
        csp.addCalibrationTargetParameters(phase);

        SchedBlock sb = generate(goal).get(0);
        assertEquals(List.of("J0038-2459"), sourcesOf(sb, QuerySource.INTENDEDUSE_PHASE));
        assertTrue(sourcesOf(sb, QuerySource.INTENDEDUSE_BANDPASS).stream().allMatch("query"::equals));
    }

    @Test
    void sevenMetreAndTotalPowerGoalGetsTheirSBs() throws Exception {
        ScienceGoal goal = goal();
        goal.getPerformanceParameters().setUseACA(true);
        goal.getPerformanceParameters().setUseTP(true);
        List<SchedBlock> sbs = generate(goal);

        // With ACA and TP on, the group OUS holds three member OUSs, one per array.
        assertEquals(3, goal.getObsUnitSet().getObsUnitSet(0).getObsUnitSetCount());
        assertEquals(List.of("TWELVE-M", "SEVEN-M", "TP-Array"),
                sbs.stream().map(sb -> sb.getObsUnitControl().getArrayRequested()).collect(Collectors.toList()));
        SchedBlock tp = sbs.get(2);
        assertTrue(tp.isTotalPowerScienceSB());
        // TP maps the pointing in a rectangle; it needs the 7-m time on source times the
        // configuration's multiplier, in executions of whole raster maps of at most the policy's
        // TP time per execution, trimmed by whole maps to just cover that need
        assertTrue(tp.getScienceTargets().get(0).getFieldSource().getFieldPattern().isRectanglePattern());
        ScienceParameters sevenM = sbs.get(1).getScienceTargets().get(0).getScienceParametersList()[0];
        double needed = sevenM.getIntegrationTime().getSecs() * sbs.get(1).getSchedBlockControl().getExecutionCount()
                * Configuration.getArrayTimeMultiplier(Configuration.MultiplierEnumType.ACATP, goal);
        ScienceParameters sp = tp.getScienceTargets().get(0).getScienceParametersList()[0];
        double map = sp.getTPRasterData().get().getT_rect().getSecs();
        // This is the largest whole number of raster maps within the policy's TP limit: with a 300
        // s map and a 3100 s limit, floor(10.33) = 10 maps, or 3000 s.
        double maxPerExecution = Math.floor(AlmaPolicies.getInstance().getTpMaxTOSPerSB().getSecs() / map) * map;
        int executions = tp.getSchedBlockControl().getExecutionCount();
        // Executions are as few as the need allows: needing 10000 s at 3000 s each gives
        // ceil(3.33) = 4.
        assertEquals((int) Math.ceil(needed / maxPerExecution), executions);
        double itos = sp.getIntegrationTime().getSecs();
        assertEquals(Math.round(itos / map), itos / map, 1e-9);
        // Time per execution must be just enough: for a 10000 s need over 4 executions with 300 s
        // maps, 2700 s passes (10800 s ≥ 10000 s, and 2400 s × 4 = 9600 s ≤ 10000 s), while 3000 s
        // fails the second check.
        assertTrue(itos * executions >= needed && (itos - map) * executions <= needed);
    }

    @Test
    void totalPowerSourcesBeyondOneExecutionGetSBsOfTheirOwn() throws Exception {
        ScienceGoal goal = goal();
        goal.getPerformanceParameters().setUseACA(true);
        goal.getPerformanceParameters().setUseTP(true);
        // a 15' field needs more rows than one TP execution takes besides the other source
        TargetParameters wide = TargetParameters.createTargetParameters();
        wide.setSourceName("M83");
        wide.setType(TargetParameters.TYPE_F_SINGLERECTANGLE);
        wide.getSingleRectangle().setLongitudeLength(Angle.createAngle(15.0, Angle.UNIT_ARCMIN));
        wide.getSingleRectangle().setLatitudeLength(Angle.createAngle(15.0, Angle.UNIT_ARCMIN));
        // The rectangle is a second TargetParameters on the same goal, so the goal now has two
        // sources.
        goal.addTargetParameters(wide);
        List<SchedBlock> sbs = generate(goal);

        SchedBlock sevenM = sbs.stream().filter(SchedBlock::isACA7mArraySB).findFirst().get();
        // The need is taken from the 7-m SB's first science target and applied to every TP SB.
        double needed = sevenM.getScienceTargets().get(0).getScienceParametersList()[0].getIntegrationTime().getSecs()
                * sevenM.getSchedBlockControl().getExecutionCount()
                * Configuration.getArrayTimeMultiplier(Configuration.MultiplierEnumType.ACATP, goal);
        List<SchedBlock> tps = sbs.stream().filter(SchedBlock::isTotalPowerScienceSB).collect(Collectors.toList());
        // Each source gets a TP SB of its own, NGC 253 first.
        assertEquals(List.of("NGC 253", "M83"), tps.stream()
                .map(sb -> sb.getScienceTargets().get(0).getFieldSource().getSourceName()).collect(Collectors.toList()));
        for (SchedBlock tp : tps) {
            assertEquals(1, tp.getScienceTargets().size());
            ScienceParameters sp = tp.getScienceTargets().get(0).getScienceParametersList()[0];
            double map = sp.getTPRasterData().get().getT_rect().getSecs();
            double itos = sp.getIntegrationTime().getSecs();
            int executions = tp.getSchedBlockControl().getExecutionCount();
            // Each TP SB covers the need with at most one map's time to spare in each execution.
            assertTrue(itos * executions >= needed && (itos - map) * executions <= needed, tp.getName());
        }
    }

    @Test
    void mosaicExecutionsCoverWholeMosaicPasses() {
        ScienceGoal goal = goal();
        TargetParameters tp = goal.getTargetParameters(0);
        // Six more pointings 0.005° apart in right ascension make a mosaic of seven pointings.
        for (int i = 1; i < 7; i++) {
            SinglePoint p = SinglePoint.createSinglePoint();
            p.setCentre(position(11.888 + i * 0.005, -25.288));
            tp.addField(p);
        }
        SchedBlock sb = generate(goal).get(0);

        Target science = sb.getScienceTargets().get(0);
        assertEquals(7, science.getFieldSource().getFieldPattern().getNumberOfPointings());
        ScienceParameters sp = science.getScienceParametersList()[0];
        double pass = 7 * sp.getSubScanDuration().getSecs();
        // Integration time is a whole number of passes over the seven pointings, less 0.1 s: with
        // 20 s subscans a pass is 140 s, so 10 passes give 1399.9 s, and (1399.9 + 0.1) / 140 =
        // 10.
        double passes = (sp.getIntegrationTime().getSecs() + 0.1) / pass;
        assertEquals(Math.round(passes), passes, 1e-6);
        // All executions together cover the 2 h, short by at most 0.1 s per execution.
        assertTrue(sp.getIntegrationTime().getSecs() * sb.getSchedBlockControl().getExecutionCount() >= 7200.0 - 0.1
                * sb.getSchedBlockControl().getExecutionCount());
    }

    @Test
    void totalPowerReferenceIsOffTheSourceByTheLongerSide() {
        ScienceGoal goal = goal();
        goal.getPerformanceParameters().setUseACA(true);
        goal.getPerformanceParameters().setUseTP(true);
        TargetParameters tp = goal.getTargetParameters(0);
        tp.setType(TargetParameters.TYPE_F_SINGLERECTANGLE);
        tp.getSingleRectangle().setLongitudeLength(Angle.createAngle(30.0, Angle.UNIT_ARCSEC));
        tp.getSingleRectangle().setLatitudeLength(Angle.createAngle(90.0, Angle.UNIT_ARCSEC));
        // Index 2 is the TP SB, following the 12-m, 7-m, TP order.
        SchedBlock tpSB = generate(goal).get(2);

        Reference ref = tpSB.getScienceTargets().get(0).getFieldSource().getReference()[0];
        // For a 30" by 90" rectangle, the reference is offset 90", the longer side, in longitude
        // only.
        assertEquals(90.0, ref.getReferenceCoordinates().getLongitude().getContentInUnits(Angle.UNIT_ARCSEC), 1e-9);
        assertEquals(0.0, ref.getReferenceCoordinates().getLatitude().getContentInUnits(Angle.UNIT_ARCSEC), 1e-9);
        // the reference subscan is a whole number of 48 ms periods
        double ms = ref.getSubScanDuration().getContentInUnits(Time.UNIT_MS);
        assertEquals(0.0, ms % 48, 1e-6);
    }

    @Test
    void frequencyChangeMakesTheGoalsSBsStale() {
        ScienceGoal goal = goal();
        List<SchedBlock> sbs = generate(goal);
        StaleSBDetector detector = StaleSBDetector.getInstance();
        // SBs that were just generated match their goal.
        assertFalse(detector.isSBNeedingRegenerating(sbs.get(0), goal));

        goal.getSpectralSetupParameters().setRepresentativeFrequency(Frequency.createFrequencyGHZ(230.0));
        // Moving the representative frequency from 100 to 230 GHz marks the SB for regeneration.
        assertTrue(detector.isSBNeedingRegenerating(sbs.get(0), goal));
    }

    @Test
    void mosaicPointingsMustOverlapWithinAPrimaryBeam() throws Exception {
        ScienceGoal goal = goal();
        TargetParameters tp = goal.getTargetParameters(0);
        // A target with one pointing is not a mosaic, and the check throws instead of returning an
        // answer.
        assertThrows(SchedBlockWorker.NotAMosaicException.class, () -> SchedBlockWorker.isMosaicPointingsOverlapping(tp));

        // the 12-m beam at 100 GHz is 58": pointings 30" apart overlap, one 5' away does not
        SinglePoint near = SinglePoint.createSinglePoint();
        near.setCentre(position(11.888, -25.288 + 30.0 / 3600));
        tp.addField(near);
        assertTrue(SchedBlockWorker.isMosaicPointingsOverlapping(tp));
        SinglePoint far = SinglePoint.createSinglePoint();
        far.setCentre(position(11.888, -25.288 + 300.0 / 3600));
        tp.addField(far);
        assertFalse(SchedBlockWorker.isMosaicPointingsOverlapping(tp));
        // pointings on both sides of right ascension zero are neighbours too
        TargetParameters acrossZero = goal().getTargetParameters(0);
        acrossZero.getFieldSinglePoint()[0].setCentre(position(359.998, -25.288));
        SinglePoint east = SinglePoint.createSinglePoint();
        east.setCentre(position(0.002, -25.288));
        acrossZero.addField(east);
        // 359.998° and 0.002° are 0.004° of right ascension apart across zero, not 359.996°, so
        // they count as overlapping.
        assertTrue(SchedBlockWorker.isMosaicPointingsOverlapping(acrossZero));
    }

    @Test
    void newGoalWithoutFrequencyIsRefusedAndKeepsNoSBs() {
        ScienceGoal goal = ScienceGoal.createScienceGoal();
        assertThrows(WizardSBGenerationException.class, () -> ObservingToolController.getMyInstance().generateSchedBlocks(goal));
        assertEquals(null, goal.getObsUnitSet());
    }

    @Test
    void sourcesShareATuningWhileTheirShiftedFrequenciesFitABaseband() throws Exception {
        ScienceGoal goal = goal();
        TargetParameters second = TargetParameters.createTargetParameters();
        second.setSourceName("M82");
        Velocity v = Velocity.createVelocity();
        v.setCenterVelocity(Speed.createSpeed(-3000.0, Speed.UNIT_KM_S));
        second.setSourceVelocity(v);
        goal.addTargetParameters(second);
        // 3000 km/s moves 100 GHz by 1 GHz: one tuning
        assertEquals(1, MinTuningsCalculator.getLO1Tunings(goal).size());

        v.setCenterVelocity(Speed.createSpeed(-9000.0, Speed.UNIT_KM_S));
        List<MinTuningsCalculator.TuningResult> tunings = MinTuningsCalculator.getLO1Tunings(goal);
        // At 9000 km/s the shift is about 3 GHz, so the two sources need separate tunings, and the
        // first tuning holds NGC 253.
        assertEquals(2, tunings.size());
        assertEquals("NGC 253", tunings.get(0).getTargets().get(0).getSourceName());

        goal.getSpectralSetupParameters().setRepresentativeFrequency(Frequency.createFrequencyGHZ(20.0));
        // At 20 GHz no tuning can be computed, and getLO1Tunings throws.
        assertThrows(MinTuningsCalculator.UnableToCalculateMinNumberOfTunings.class, () -> MinTuningsCalculator.getLO1Tunings(goal));
    }

    @Test
    void velocityTypedInTheTargetsModelShiftsTheScienceWindow() {
        ScienceGoal goal = goal();
        VelocityModel velocity = new TargetParametersModel(goal.getTargetParameters(0)).getVelocityModel();
        // The model is driven the way the GUI drives it: Doppler type set to radio and the speed
        // typed as text, and the value ends up in the goal's source velocity in km/s.
        velocity.update(null, VelocityModel.FID_DOPPLER_TYPE, Velocity.DOPPLERCALCTYPE_RADIO);
        velocity.getSpeedModel().update(null, VelocityModel.FID_SPEED, "3000");
        assertEquals(3000.0, goal.getTargetParameters(0).getSourceVelocity().getCenterVelocity().getContentInUnits(Speed.UNIT_KM_S), 1e-9);

        Target science = generate(goal).get(0).getScienceTargets().get(0);
        Frequency sky = science.getSpectralSpec().getBaseBandConfig().get(0).getSpectralWindow()[0].getCenterFrequency();
        // In the radio convention, 100 GHz × (1 − 3000 / 299792.458) ≈ 98.9993 GHz, checked to
        // within 1 MHz.
        assertEquals(98.999, sky.getContentInGHz(), 1e-3);
    }

    @Test
    void timeWindowsAndVisitsGoIntoTheSBs() {
        ScienceGoal goal = goal();
        TemporalParameters window = TemporalParameters.createTemporalParameters();
        window.setStartTimeInDate(ZonedDateTime.of(2027, 3, 1, 0, 0, 0, 0, ZoneOffset.UTC));
        window.setEndTimeInDate(ZonedDateTime.of(2027, 3, 5, 0, 0, 0, 0, ZoneOffset.UTC));
        goal.getPerformanceParameters().addTemporalParameters(window);
        SchedBlock sb = generate(goal).get(0);
        // The goal's four-day time window becomes the SB's temporal constraint, written without a
        // zone.
        assertEquals("2027-03-01T00:00:00", sb.getTemporalConstraints()[0].getStartTime());
        assertEquals("2027-03-05T00:00:00", sb.getTemporalConstraints()[0].getEndTime());

        // two visits a day apart (fixed start, 2 h margin): a group OUS per visit, each SB
        // free to start within the margin of its visit
        ScienceGoal visits = goal();
        for (int day = 1; day <= 2; day++) {
            VisitConstraint visit = new VisitConstraint();
            visit.setStartTimeInDate(ZonedDateTime.of(2027, 3, day, 12, 0, 0, 0, ZoneOffset.UTC));
            visit.setIsFixedStart(true);
            visit.setAllowedMargin(Time.createTime(2.0, Time.UNIT_H));
            visits.getPerformanceParameters().addTemporalParameters(visit);
        }
        List<SchedBlock> sbs = generate(visits);
        assertEquals(2, sbs.size());
        // Each visit has its own group OUS under the goal's OUS, and each holds one member OUS
        // named after the source and the visit number.
        assertEquals(List.of("Member OUS (NGC 253)  - Visit 1)", "Member OUS (NGC 253)  - Visit 2)"),
                List.of(visits.getObsUnitSet().getObsUnitSet(0).getObsUnitSet(0).getName(),
                        visits.getObsUnitSet().getObsUnitSet(1).getObsUnitSet(0).getName()));
        // The second visit's noon start, widened by the 2 h margin, gives a constraint from 10:00
        // to 14:00 that day.
        assertEquals("2027-03-02T10:00:00", sbs.get(1).getTemporalConstraints()[0].getStartTime());
        assertEquals("2027-03-02T14:00:00", sbs.get(1).getTemporalConstraints()[0].getEndTime());
    }
}

/*
 * Drives an ObservatoryGoalModel over a calibrator-survey goal through its source-list commands.
 * These add catalogue calibrators or hand-made targets, load a text file of names and coordinates,
 * and move and remove entries. After each step the goal's target array is read back by name to
 * check its order. A file with a bad line adds nothing, and the problem is reported with its line
 * number on standard output while message boxes are suppressed. A third test sets the integration
 * time through the model's integration-time sub-model.
 */
package alma.obsprep.ot.models.obsproject;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.common.sourcecatalog.Measurement;
import alma.obsprep.bo.obsproject.ObservatoryGoal;
import alma.obsprep.bo.obsproject.ObservatoryGoalTargetParameters;
import alma.obsprep.bo.schedblock.QuerySource;
import alma.obsprep.ot.editors.obsproject.ObservatoryGoalTargetsEditor;
import alma.obsprep.services.experts.CalibratorExpert;
import alma.obsprep.util.GUIUtilities;
import alma.obsprep.util.UnitMapConfigurator;
import alma.valuetypes.Frequency;
import alma.valuetypes.Time;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ObservatoryGoalModelTest {

    /**
     * JUnit gives each test a new temporary directory, so the fixed file name used below never
     * clashes between tests.
     */
    @TempDir
    File dir;

    @BeforeAll
    static void init() {
        UnitMapConfigurator.configureUnitMaps();
        GUIUtilities.suppressAllMessageBoxes = true;
    }

    /**
     * Instance fields, so under JUnit's default per-method lifecycle each test starts from a new
     * goal and model.
     */
    private final ObservatoryGoal goal = ObservatoryGoal.createCalibratorSurveyGoal();
    private final ObservatoryGoalModel model = new ObservatoryGoalModel(goal);

    private List<String> sources() {
        // Source names in the goal's current target order, used to check the order after each list
        // command.
        return Arrays.stream(goal.getObservatoryGoalTargetParameters()).map(tp -> tp.getSourceName())
                .collect(Collectors.toList());
    }

    /** The 3 mm measurements of two catalogue sources, as the selector dialog returns them. */
    private static List<Measurement> fromCatalogue(String name) {
        // The 80 to 120 GHz limits restrict the catalogue lookup to the named source's
        // measurements in that range.
        QuerySource q = QuerySource.createQuerySource();
        q.setMinFrequency(Frequency.createFrequencyGHZ(80));
        q.setMaxFrequency(Frequency.createFrequencyGHZ(120));
        return CalibratorExpert.findMeasurements(q, name);
    }

    private File file(String text) throws Exception {
        File f = new File(dir, "sources.txt");
        // Writes the same file name on every call; each test loads it at most once.
        Files.writeString(f.toPath(), text);
        return f;
    }

    @Test
    void sourceListFollowsAddLoadMoveAndRemove() throws Exception {
        // 3C 279 has two 3 mm measurements: one source with both
        model.update(null, ObservatoryGoalTargetsEditor.TARGET_LIST_ADD_CALIBRATOR, fromCatalogue("3C 279"));
        assertEquals(List.of("J1256-0547"), sources());

        ObservatoryGoalTargetParameters byHand = ObservatoryGoalTargetParameters.createObservatoryGoalTargetParameters();
        byHand.setSourceName("M 87");
        model.update(null, ObservatoryGoalTargetsEditor.TARGET_LIST_ADD_TARGET, byHand);
        // a cancelled dialog adds nothing
        model.update(null, ObservatoryGoalTargetsEditor.TARGET_LIST_ADD_TARGET, null);

        model.update(null, ObservatoryGoalTargetsEditor.TARGET_LIST_LOAD,
                file("# survey\nTW Hya, 11:01:51.91, -34:42:17.0\nHL Tau, 67.9102, 18.2327\n"));
        assertEquals(List.of("J1256-0547", "M 87", "TW Hya", "HL Tau"), sources());
        // -34:42:17.0 reads as -(34 + 42/60 + 17/3600) = -34.70472 deg, within the 1e-4 tolerance
        // of -34.7047.
        assertEquals(-34.7047, goal.getObservatoryGoalTargetParameters()[2].getSourceCoordinates().getLatitude()
                .getContentInUnits("deg"), 1e-4);

        ObservatoryGoalTargetParameters hlTau = goal.getObservatoryGoalTargetParameters()[3];
        // Moving up returns the moved target and swaps it with its neighbour, so HL Tau goes from
        // index 3 to index 2.
        assertEquals(hlTau, model.update(null, ObservatoryGoalTargetsEditor.TARGET_LIST_UP, hlTau));
        assertEquals(List.of("J1256-0547", "M 87", "HL Tau", "TW Hya"), sources());

        // Removal takes a list of targets rather than a single one.
        model.update(null, ObservatoryGoalTargetsEditor.TARGET_LIST_REMOVE, List.of(byHand));
        assertEquals(List.of("J1256-0547", "HL Tau", "TW Hya"), sources());

        // moving the first up or the last down changes nothing
        model.update(null, ObservatoryGoalTargetsEditor.TARGET_LIST_UP, goal.getObservatoryGoalTargetParameters()[0]);
        model.update(null, ObservatoryGoalTargetsEditor.TARGET_LIST_DOWN, goal.getObservatoryGoalTargetParameters()[2]);
        assertEquals(List.of("J1256-0547", "HL Tau", "TW Hya"), sources());
    }

    @Test
    void aFileWithABadLineAddsNothingAndSaysWhichLine() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // System.out is replaced by a buffer and restored in the finally block, so a failing load
        // cannot leave later output going into the buffer.
        System.setOut(new PrintStream(captured, true));
        try {
            model.update(null, ObservatoryGoalTargetsEditor.TARGET_LIST_LOAD, file("TW Hya, 11:01:51.91, -34:42:17.0\nHL Tau, north\n"));
        } finally {
            System.setOut(out);
        }
        // The first line was valid, yet the goal stays empty: the load adds either every line or
        // none.
        assertArrayEquals(new ObservatoryGoalTargetParameters[0], goal.getObservatoryGoalTargetParameters());
        assertTrue(captured.toString().contains("line 2"), captured.toString());
    }

    @Test
    void integrationTimePerSourceIsKept() {
        // Value and unit go through the integration-time sub-model as two separate edits: the text
        // "2", then minutes.
        model.getIntegrationTimeModel().update(null, ObservatoryGoalTargetsEditor.INTEGRATION_TIME_VALUE_FID, "2");
        model.getIntegrationTimeModel().update(null, ObservatoryGoalTargetsEditor.INTEGRATION_TIME_UNITS_FID, Time.UNIT_MIN);
        model.update(null, ObservatoryGoalTargetsEditor.TARGET_LIST_ADD_CALIBRATOR, fromCatalogue("3C 273"));
        // 2 min is 120 s; adding a calibrator afterwards leaves the goal's integration time as
        // set.
        assertEquals(120.0, goal.getIntegrationTime().getContentInUnits(Time.UNIT_S), 1e-9);
    }
}

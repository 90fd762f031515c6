/*
 * Drives the calibrator query editor as a user would, typing into its text fields on the Swing
 * event thread. The tests then check both the QuerySource the editor changes and the catalogue
 * measurements the controller publishes. Each test instance gets its own query, model and editor,
 * and the controller is subscribed to the model before the editor is built. submit adds a listener
 * that completes a future once the result table is published, then waits at most 20 seconds for
 * it.
 */
package alma.obsprep.services.experts.calibrators;

import static org.junit.jupiter.api.Assertions.assertEquals;

import alma.common.sourcecatalog.Measurement;
import alma.obsprep.bo.obsproject.QuerySourceAdapter;
import alma.obsprep.bo.schedblock.QuerySource;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.editors.obsproject.QuerySourceEditor;
import alma.obsprep.util.UnitMapConfigurator;
import alma.valuetypes.Angle;
import alma.valuetypes.Flux;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CalibratorExpertControllerTest {

    @BeforeAll
    static void init() {
        // Sets up the unit maps once for the class, before any editor is created.
        UnitMapConfigurator.configureUnitMaps();
    }

    /**
     * JUnit makes a new instance per test by default, so criteria typed in one test do not carry
     * into another.
     */
    private final QuerySource query = QuerySource.createQuerySource();
    private final CalibratorExpertModel model = new CalibratorExpertModel(new QuerySourceAdapter(query));
    private QuerySourceEditor editor;

    CalibratorExpertControllerTest() throws Exception {
        model.subscribe(new CalibratorExpertController());
        // Builds the editor on the event thread; invokeAndWait blocks until it exists, so later
        // calls can use it.
        SwingUtilities.invokeAndWait(() -> editor = new QuerySourceEditor(model));
    }

    /** Types into the query editor's field and presses Enter. */
    private void type(FieldID fid, String text) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            JTextField field = (JTextField) editor.retrieve(fid);
            field.setText(text);
            // postActionEvent fires the field's action listeners as pressing Enter would. The
            // whole step finishes on the event thread before type returns.
            field.postActionEvent();
        });
    }

    private String shown(FieldID fid) {
        // Reads the field after type has returned, so the update has already been applied.
        return ((JTextField) editor.retrieve(fid)).getText();
    }

    /** Submits the query as the search editors' button does and waits for the published result. */
    @SuppressWarnings("unchecked")
    private List<Measurement> submit() throws Exception {
        CompletableFuture<Object> result = new CompletableFuture<>();
        // The listener is subscribed before the search is triggered, and only a table update
        // completes the future. Later table updates are ignored, because a future completes only
        // once.
        model.subscribe((m, fid, value) -> {
            if (CalibratorExpertEditor.tableFID.equals(fid)) {
                result.complete(value);
            }
        });
        // Calls the controller as the filter button would, with a null value.
        SwingUtilities.invokeAndWait(() -> model.getController().widgetUpdated(editor, QuerySourceEditor.filterFID, null));
        // If no table arrives within 20 seconds, get throws a TimeoutException and the test fails.
        return (List<Measurement>) result.get(20, TimeUnit.SECONDS);
    }

    private static List<String> names(List<Measurement> found) {
        // Takes each measurement's name at index 1 and keeps the published order.
        return found.stream().map(m -> m.getNames().get(1)).collect(Collectors.toList());
    }

    @Test
    void criteriaTypedInTheQueryEditorLimitTheSearch() throws Exception {
        type(QuerySourceEditor.raFID, "12:56:11.17");
        type(QuerySourceEditor.decFID, "-05:47:21.5");
        type(QuerySourceEditor.radiusFID, "15");
        type(QuerySourceEditor.minFluxFID, "2");
        // The typed 15 is stored as degrees and the typed 2 as Jy.
        assertEquals(15.0, query.getSearchRadius().getContentInUnits(Angle.UNIT_DEG), 1e-9);
        assertEquals(2.0, query.getMinFlux().getContentInUnits(Flux.UNIT_JY), 1e-9);

        // within 15 degrees of 3C 279 and above 2 Jy, a frequency range keeps the 343.5 GHz ones
        type(QuerySourceEditor.minFrequencyFID, "300");
        type(QuerySourceEditor.maxFrequencyFID, "400");
        assertEquals(List.of("3C 279", "3C 273"), names(submit()));
    }

    @Test
    void unreadableTextKeepsTheCriterionAndNameSearchesTheWholeSky() throws Exception {
        type(QuerySourceEditor.radiusFID, "15");
        type(QuerySourceEditor.radiusFID, "fifteen");
        // The unreadable text leaves the stored radius at 15 degrees, and the field shows it again
        // as 15.0.
        assertEquals("15.0", shown(QuerySourceEditor.radiusFID));
        assertEquals(15.0, query.getSearchRadius().getContentInUnits(Angle.UNIT_DEG), 1e-9);

        // no centre: the radius does not limit, the name does
        type(QuerySourceEditor.nameFID, "3c 454");
        type(QuerySourceEditor.minFrequencyFID, "90");
        type(QuerySourceEditor.maxFrequencyFID, "100");
        // Only 3C 454.3 must match the name and the 90 to 100 GHz range across the whole sky.
        assertEquals(List.of("3C 454.3"), names(submit()));
    }
}

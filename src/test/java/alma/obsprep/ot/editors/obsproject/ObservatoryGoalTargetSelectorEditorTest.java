/*
 * Runs catalogue searches through the target selector editor and checks the result table, its
 * sorting and how chosen rows become selected calibrators. The query helper builds a criteria
 * model around a QuerySource. The submit helper clicks Submit Query, waits for the table publish,
 * flushes the event thread and returns the result table. The tests then read columns, sort them,
 * select rows and click the add or select buttons. The expected rows come from the catalogue the
 * editor queries.
 */
package alma.obsprep.ot.editors.obsproject;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.common.sourcecatalog.Measurement;
import alma.obsprep.bo.obsproject.QuerySourceAdapter;
import alma.obsprep.bo.schedblock.QuerySource;
import alma.obsprep.services.experts.calibrators.CalibratorExpertController;
import alma.obsprep.services.experts.calibrators.CalibratorExpertEditor;
import alma.obsprep.services.experts.calibrators.CalibratorExpertModel;
import alma.obsprep.util.UnitMapConfigurator;
import alma.valuetypes.Angle;
import alma.valuetypes.Flux;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;
import alma.valuetypes.SkyCoordinates;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ObservatoryGoalTargetSelectorEditorTest {

    @BeforeAll
    static void init() {
        UnitMapConfigurator.configureUnitMaps();
    }

    /** A query as the calibration target editor sets it up: centre, radius and lowest flux. */
    private static CalibratorExpertModel query(double raDeg, double decDeg, double radiusDeg, double minFluxJy) {
        QuerySource qs = QuerySource.createQuerySource();
        // Absolute coordinates, with RA given as a longitude and Dec as a latitude, both in
        // degrees.
        SkyCoordinates centre = SkyCoordinates.createSkyCoordinates(SkyCoordinates.TYPE_ABSOLUTE);
        centre.setLongitude(Longitude.createLongitude(raDeg, Angle.UNIT_DEG));
        centre.setLatitude(Latitude.createLatitude(decDeg, Angle.UNIT_DEG));
        qs.setQueryCenter(centre);
        qs.setSearchRadius(Angle.createAngleDegs(radiusDeg));
        qs.setMinFlux(Flux.createFlux(minFluxJy, Flux.UNIT_JY));
        // The adapter lets the expert model work on this QuerySource, and the subscribed
        // controller is attached to the model before it is returned.
        CalibratorExpertModel model = new CalibratorExpertModel(new QuerySourceAdapter(qs));
        model.subscribe(new CalibratorExpertController());
        return model;
    }

    /**
     * Same depth-first, pre-order search as elsewhere, but the name is required here: a null name
     * would throw on name.equals.
     */
    private static <T extends Component> T find(Container c, String name, Class<T> type) {
        for (Component child : c.getComponents()) {
            if (name.equals(child.getName()) && type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, name, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void onEdt(Runnable r) throws Exception {
        // Blocks until r has run on the event thread; an exception inside it surfaces here wrapped
        // in an InvocationTargetException.
        SwingUtilities.invokeAndWait(r);
    }

    /** Clicks Submit Query and waits until the result has reached the table. */
    private static JTable submit(CalibratorExpertModel model, ObservatoryGoalTargetSelectorEditor editor) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // Each call subscribes a new listener and latch, so calling submit again on the same model
        // waits for that submit's own result.
        model.subscribe((m, fid, value) -> {
            if (CalibratorExpertEditor.tableFID.equals(fid)) {
                done.countDown();
            }
        });
        onEdt(() -> editor.getSubmitQueryButton().doClick());
        assertTrue(done.await(20, TimeUnit.SECONDS), "no result from the catalogue");
        // Flushes the event thread so the table has taken the published rows before it is looked
        // up.
        onEdt(() -> { });
        // The button must be enabled again after a result.
        assertTrue(editor.getSubmitQueryButton().isEnabled());
        return find(editor, "ObservatoryGoalTargetsEditor.table", JTable.class);
    }

    private static List<String> column(JTable table, int column) {
        List<String> values = new ArrayList<>();
        for (int row = 0; row < table.getRowCount(); row++) {
            // String.valueOf turns a null cell into "null" and any other value into its toString,
            // so columns of any type compare as text.
            values.add(String.valueOf(table.getValueAt(row, column)));
        }
        return values;
    }

    @Test
    void searchAroundAPositionFindsTheBrightSourcesInsideTheRadius() throws Exception {
        // around 3C 279, 15 degrees, at least 2 Jy: 3C 279 itself, 3C 273 (10.4 deg) and one
        // measurement of PKS 1335-127 (12.5 deg)
        CalibratorExpertModel model = query(194.0465, -5.7893, 15.0, 2.0);
        ObservatoryGoalTargetSelectorEditor[] editor = new ObservatoryGoalTargetSelectorEditor[1];
        onEdt(() -> editor[0] = new ObservatoryGoalTargetSelectorEditor(model, true));
        JTable table = submit(model, editor[0]);

        // Three measurements of 3C 279 and three of 3C 273, then one of PKS 1335-127: seven rows,
        // one per measurement.
        List<String> names = column(table, 0);
        assertEquals(List.of("J1256-0547;3C 279", "J1256-0547;3C 279", "J1256-0547;3C 279",
                "J1229+0203;3C 273", "J1229+0203;3C 273", "J1229+0203;3C 273", "J1337-1257;PKS 1335-127"),
                names);
        // nearest first, as the separation column shows
        double last = -1;
        // last starts at -1, so the first row always passes the lower bound; each later row must
        // not be nearer than the one before it and must lie within the 15 degree radius.
        for (int row = 0; row < table.getRowCount(); row++) {
            double separation = (Double) table.getValueAt(row, 3);
            assertTrue(separation >= last && separation <= 15.0);
            last = separation;
            // Column 5 holds the flux, which must meet the 2 Jy minimum.
            assertTrue((Double) table.getValueAt(row, 5) >= 2.0);
        }
        // sorting on Dec orders by angle: -12:57 before -05:47 before +02:03
        onEdt(() -> table.getRowSorter().toggleSortOrder(2));
        // column reads through the table's view indexes, so the values come in the order the
        // sorter just set; the first toggle on a column sorts it ascending.
        List<String> decs = column(table, 2);
        assertEquals("-12:57:24.69", decs.get(0));
        assertTrue(decs.get(1).startsWith("-05:47:21."));
        assertEquals("+02:03:08.60", decs.get(decs.size() - 1));
    }

    @Test
    void searchWithoutMatchGivesAnEmptyTable() throws Exception {
        // A 1 degree circle at Dec +89 with no flux limit; no catalogue entry is expected there.
        CalibratorExpertModel model = query(0.0, 89.0, 1.0, 0.0);
        ObservatoryGoalTargetSelectorEditor[] editor = new ObservatoryGoalTargetSelectorEditor[1];
        onEdt(() -> editor[0] = new ObservatoryGoalTargetSelectorEditor(model, true));
        assertEquals(0, submit(model, editor[0]).getRowCount());
    }

    @Test
    void multipleSelectAddsAllChosenAndSingleSelectKeepsOne() throws Exception {
        CalibratorExpertModel model = query(194.0465, -5.7893, 15.0, 2.0);
        ObservatoryGoalTargetSelectorEditor[] multi = new ObservatoryGoalTargetSelectorEditor[1];
        onEdt(() -> multi[0] = new ObservatoryGoalTargetSelectorEditor(model, true));
        JTable table = submit(model, multi[0]);
        onEdt(() -> {
            // Row 0 is a 3C 279 measurement and row 6 is PKS 1335-127, following the same query's
            // row order in the first test.
            table.setRowSelectionInterval(0, 0);
            table.addRowSelectionInterval(6, 6);
            find(multi[0], "ObservatoryGoalTargetsEditor.addSelectedButton", JButton.class).doClick();
            // adding a chosen one again keeps it once
            table.setRowSelectionInterval(6, 6);
            // Adding row 6 again leaves the count at two.
            find(multi[0], "ObservatoryGoalTargetsEditor.addSelectedButton", JButton.class).doClick();
        });
        List<Measurement> chosen = multi[0].getSelectedCalibrators();
        assertEquals(2, chosen.size());
        assertTrue(chosen.stream().anyMatch(m -> m.getNames().contains("PKS 1335-127")));
        assertTrue(chosen.stream().anyMatch(m -> m.getNames().contains("3C 279")));
        onEdt(() -> find(multi[0], "ObservatoryGoalTargetsEditor.addAllButton", JButton.class).doClick());
        // Add All takes all seven rows; the count equals the row count, so each measurement row
        // counts separately even when two rows name the same source.
        assertEquals(7, multi[0].getSelectedCalibrators().size());

        ObservatoryGoalTargetSelectorEditor[] single = new ObservatoryGoalTargetSelectorEditor[1];
        // A second editor on the same model, built in single-select mode; its own submit fills its
        // own table.
        onEdt(() -> single[0] = new ObservatoryGoalTargetSelectorEditor(model, false));
        JTable singleTable = submit(model, single[0]);
        onEdt(() -> {
            // Row 6 is chosen first and row 3, a 3C 273 measurement, second; the second choice
            // replaces the first rather than being added.
            singleTable.setRowSelectionInterval(6, 6);
            find(single[0], "ObservatoryGoalTargetsEditor.selectButton", JButton.class).doClick();
            singleTable.setRowSelectionInterval(3, 3);
            find(single[0], "ObservatoryGoalTargetsEditor.selectButton", JButton.class).doClick();
        });
        assertEquals(1, single[0].getSelectedCalibrators().size());
        assertTrue(single[0].getSelectedCalibrators().get(0).getNames().contains("3C 273"));
    }
}

/*
 * Builds the query panel of an observatory goal's target editor, types a search into it and runs
 * it against the calibrator catalogue. The criteria model is taken from the goal's model, so the
 * typed values land on the goal's query source, which the test reads back. A latch subscribed to
 * that model waits for the result table to be published. The test then inspects the table, the
 * button and the info label.
 */
package alma.obsprep.ot.editors.obsproject;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.obsprep.bo.obsproject.ObservatoryGoal;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.models.obsproject.ObservatoryGoalModel;
import alma.obsprep.services.experts.calibrators.CalibratorExpertEditor;
import alma.obsprep.services.experts.calibrators.CalibratorExpertModel;
import alma.obsprep.util.UnitMapConfigurator;
import alma.valuetypes.Angle;

import java.awt.Component;
import java.awt.Container;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ObservatoryGoalTargetQuerySourceEditorTest {

    @BeforeAll
    static void init() {
        // Runs once, before any test in the class.
        UnitMapConfigurator.configureUnitMaps();
    }

    /**
     * Depth-first, pre-order search: each child is tested before its own children are searched.
     * The first component of the given type whose name matches is returned, or null if none
     * matches; a null name matches any component of that type.
     */
    private static <T extends Component> T find(Container c, String name, Class<T> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && (name == null || name.equals(child.getName()))) {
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

    @Test
    void testQueryShowsTheCurrentMatchesOfTheGoalsCriteria() throws Exception {
        ObservatoryGoal goal = ObservatoryGoal.createCalibratorSurveyGoal();
        goal.setUseQuery(true);
        CalibratorExpertModel criteria = new ObservatoryGoalModel(goal).getTargetModel().getCalibratorExpertModel();
        // One-element array so the lambda run on the event thread can hand the editor back to the
        // test thread.
        ObservatoryGoalTargetQuerySourceEditor[] editor = new ObservatoryGoalTargetQuerySourceEditor[1];
        SwingUtilities.invokeAndWait(() -> editor[0] = new ObservatoryGoalTargetQuerySourceEditor(criteria));
        // The first QuerySourceEditor nested inside the goal's editor holds the criteria fields.
        QuerySourceEditor queryEditor = find(editor[0], null, QuerySourceEditor.class);

        // the criteria typed in are the goal's query: 8 degrees around J1924-2914, above 1 Jy, at most 2 of the 3 matches shown
        SwingUtilities.invokeAndWait(() -> {
            for (Object[] entry : new Object[][] {{QuerySourceEditor.raFID, "19:24:51.06"},
                    {QuerySourceEditor.decFID, "-29:14:30.1"}, {QuerySourceEditor.radiusFID, "8"},
                    {QuerySourceEditor.minFluxFID, "1"}, {QuerySourceEditor.maxSourcesFID, "2"}}) {
                // Each entry pairs a field id with the text to type; postActionEvent commits the
                // text to the model as an Enter key would.
                JTextField field = (JTextField) queryEditor.retrieve((FieldID) entry[0]);
                field.setText((String) entry[1]);
                field.postActionEvent();
            }
        });
        // Reads back the radius from the goal itself, proving the 8 typed into the field reached
        // the goal's query source in degrees.
        assertEquals(8.0, goal.getQuerySource().getSearchRadius().getContentInUnits(Angle.UNIT_DEG), 1e-9);

        // The latch is subscribed before the click so a publish of the result table cannot be
        // missed.
        CountDownLatch done = new CountDownLatch(1);
        criteria.subscribe((m, fid, value) -> {
            if (CalibratorExpertEditor.tableFID.equals(fid)) {
                done.countDown();
            }
        });
        JButton testQuery = find(editor[0], "ObservatoryGoalQuerySourceEditor.submitButton", JButton.class);
        SwingUtilities.invokeAndWait(testQuery::doClick);
        // await returns false after 20 seconds without the table publish, which fails the
        // assertion instead of hanging.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        // An empty invokeAndWait waits until every event queued before it on the event thread has
        // run, so table updates posted with the result are applied before the table is read.
        SwingUtilities.invokeAndWait(() -> { });

        JTable table = find(editor[0], "ObservatoryGoalQuerySourceEditor.table", JTable.class);
        // The maximum of 2 sources caps the three matches at two rows.
        assertEquals(2, table.getRowCount());
        for (int row = 0; row < 2; row++) {
            // Both rows carry the source at the query centre, so its separation in column 3 is 0
            // within 0.001.
            assertEquals("J1924-2914;PKS 1921-293", table.getValueAt(row, 0));
            assertEquals(0.0, (Double) table.getValueAt(row, 3), 1e-3);
        }
        // The button is enabled again once the query has finished.
        assertTrue(testQuery.isEnabled());
        assertTrue(find(editor[0], "ObservatoryGoalQuerySourceEditor.infoLabel", JLabel.class).getText()
                .contains("different at project execution time"));
    }
}

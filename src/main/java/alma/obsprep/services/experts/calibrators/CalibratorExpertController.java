/*
 * Listens for submitted calibrator queries on QuerySourceEditor.filterFID and ignores every other
 * change. A SwingWorker runs the catalogue search off the event thread. done(), which SwingWorker
 * runs on the event dispatch thread, then publishes either the measurement list or the exception
 * on CalibratorExpertEditor.tableFID. A failure also shows an error dialog.
 */
package alma.obsprep.services.experts.calibrators;

import alma.common.sourcecatalog.Measurement;
import alma.obsprep.bo.obsproject.QuerySourceAdapter;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.guiutil.mvc.ModelChangeSubscriber;
import alma.obsprep.ot.editors.obsproject.QuerySourceEditor;
import alma.obsprep.ot.gui.toplevel.DialogId;
import alma.obsprep.services.experts.CalibratorExpert;
import alma.obsprep.util.GUIUtilities;

import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

/**
 * Runs a submitted calibrator query against the source catalogue in the background and publishes
 * the measurements found on CalibratorExpertEditor.tableFID.
 */
public class CalibratorExpertController implements ModelChangeSubscriber {

    private static final DialogId QUERY_FAILED = new DialogId("CalibratorExpertController.queryFailed",
            "The source catalogue query failed");

    @Override
    public void modelChanged(final Model model, FieldID fid, Object value) {
        // Only a QuerySourceAdapter published on filterFID starts a query.
        if (!QuerySourceEditor.filterFID.equals(fid) || !(value instanceof QuerySourceAdapter)) {
            return;
        }
        final QuerySourceAdapter query = (QuerySourceAdapter) value;
        new SwingWorker<List<Measurement>, Void>() {
            @Override
            protected List<Measurement> doInBackground() {
                return CalibratorExpert.findMeasurements(query.getQuerySource(), query.getName());
            }

            @Override
            protected void done() {
                try {
                    // get() rethrows a failure of doInBackground wrapped in ExecutionException,
                    // which sends it to the catch branch.
                    model.publish(CalibratorExpertEditor.tableFID, get());
                } catch (InterruptedException | ExecutionException e) {
                    // the editors re-enable the query on any result
                    model.publish(CalibratorExpertEditor.tableFID, e);
                    // getCause gives the exception thrown by the search for an ExecutionException.
                    // For an InterruptedException it may be null.
                    GUIUtilities.error(QUERY_FAILED, "The source catalogue query failed", e.getCause());
                }
            }
        }.execute();
    }
}

/*
 * Changes an ObservatoryGoal's source list for its editor, then publishes the list. update picks
 * an action by field id: add sources from catalogue measurements, add one entered source, load a
 * text file, remove some or all, or move one up or down. Fields it does not know return without
 * publishing. Catalogue measurements are grouped into one source per name list through the shared
 * ObservatoryGoalTargetParametersModel, which is pointed at each source in turn. Whenever the
 * document is set, the query model is given an adapter over the goal's query source.
 */
package alma.obsprep.ot.models.obsproject;

import alma.common.sourcecatalog.Measurement;
import alma.obsprep.bo.obsproject.ObservatoryGoal;
import alma.obsprep.bo.obsproject.ObservatoryGoalTargetParameters;
import alma.obsprep.bo.obsproject.QuerySourceAdapter;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.editors.obsproject.ObservatoryGoalTargetsEditor;
import alma.obsprep.ot.gui.toplevel.DialogId;
import alma.obsprep.services.experts.CalibratorExpert;
import alma.obsprep.services.experts.calibrators.CalibratorExpertController;
import alma.obsprep.services.experts.calibrators.CalibratorExpertModel;
import alma.obsprep.util.GUIUtilities;
import alma.valuetypes.Angle;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;
import alma.valuetypes.SkyCoordinates;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Model of an observatory goal's source list. It takes the list changes of the
 * ObservatoryGoalTargetsEditor (sources from the catalogue, one entered by hand, a list from a
 * file, moving and removing) and publishes the list after each. It also holds the catalogue
 * query model (set to the goal's query) and the model of a source being entered.
 */
public class ObservatoryGoalTargetsModel extends Model {

    /**
     * The field on which the goal's source array is published.
     */
    public static final FieldID CALIBRATOR_SURVEY_TARGET_CALIBRATORS_FID =
            new FieldID("ObservatoryGoalTargetsModel source list FID");

    private static final DialogId LOAD_FAILED = new DialogId("ObservatoryGoalTargetsModel.loadFailed",
            "A source list file cannot be read");

    private final CalibratorExpertModel calibratorExpertModel = new CalibratorExpertModel(null);
    private final ObservatoryGoalTargetParametersModel targetParametersModel = new ObservatoryGoalTargetParametersModel(null);

    public ObservatoryGoalTargetsModel(ObservatoryGoal goal) {
        super(goal);
        // Subscribed only here, so the same controller stays with the model when later document
        // changes swap the query it edits.
        calibratorExpertModel.subscribe(new CalibratorExpertController());
    }

    public CalibratorExpertModel getCalibratorExpertModel() {
        return calibratorExpertModel;
    }

    public ObservatoryGoalTargetParametersModel getObservatoryGoalTargetParametersModel() {
        return targetParametersModel;
    }

    private ObservatoryGoal getGoal() {
        return (ObservatoryGoal) getDocument();
    }

    /** The query model edits the goal's own query (Edit Selection Criteria). */
    @Override
    protected void setDocumentToSubModels(Object document) {
        ObservatoryGoal goal = (ObservatoryGoal) document;
        // A new adapter is made each time; a null goal clears the query model.
        calibratorExpertModel.setDocument(goal == null ? null : new QuerySourceAdapter(goal.getQuerySource()));
    }

    @Override
    public void publish() {
        if (getGoal() != null) {
            publish(CALIBRATOR_SURVEY_TARGET_CALIBRATORS_FID, getGoal().getObservatoryGoalTargetParameters());
        }
    }

    @Override
    public Object update(Editor editor, FieldID fid, Object value) {
        ObservatoryGoal goal = getGoal();
        if (goal == null) {
            return value;
        }
        if (ObservatoryGoalTargetsEditor.TARGET_LIST_ADD_CALIBRATOR.equals(fid)) {
            // The value is the list of chosen measurements, and each element is cast to
            // Measurement.
            addMeasurements(goal, (List<?>) value);
            // the catalogue search used a query of its own: edit the goal's query again
            setDocumentToSubModels(goal);
        } else if (ObservatoryGoalTargetsEditor.TARGET_LIST_ADD_TARGET.equals(fid)) {
            if (value != null) {
                // A null value adds nothing, but the list is still published below.
                goal.addObservatoryGoalTargetParameters((ObservatoryGoalTargetParameters) value);
            }
        } else if (ObservatoryGoalTargetsEditor.TARGET_LIST_LOAD.equals(fid)) {
            if (value != null) {
                load(goal, (File) value);
            }
        } else if (ObservatoryGoalTargetsEditor.TARGET_LIST_REMOVE.equals(fid)) {
            for (Object tp : (List<?>) value) {
                goal.removeObservatoryGoalTargetParameters((ObservatoryGoalTargetParameters) tp);
            }
        } else if (ObservatoryGoalTargetsEditor.TARGET_LIST_REMOVE_ALL.equals(fid)) {
            for (ObservatoryGoalTargetParameters tp : goal.getObservatoryGoalTargetParameters()) {
                goal.removeObservatoryGoalTargetParameters(tp);
            }
        } else if (ObservatoryGoalTargetsEditor.TARGET_LIST_UP.equals(fid)
                || ObservatoryGoalTargetsEditor.TARGET_LIST_DOWN.equals(fid)) {
            if (value != null) {
                // Up is a step of -1, down a step of +1.
                move(goal, (ObservatoryGoalTargetParameters) value,
                        ObservatoryGoalTargetsEditor.TARGET_LIST_UP.equals(fid) ? -1 : 1);
            }
        } else {
            // Unrecognised fields leave the list unchanged and skip publishing.
            return value;
        }
        publish();
        return value;
    }

    private static void move(ObservatoryGoal goal, ObservatoryGoalTargetParameters tp, int step) {
        ObservatoryGoalTargetParameters[] list = goal.getObservatoryGoalTargetParameters();
        // Found by equals through a list view of the array; -1 if the source is not in the list.
        int index = java.util.Arrays.asList(list).indexOf(tp);
        int to = index + step;
        // Moves only within bounds. In a list of 3, index 0 up gives -1 and index 2 down gives 3,
        // and both are ignored. Otherwise the source is removed and put back at the new index:
        // index 1 down goes to 2, the end of the shortened list.
        if (index >= 0 && to >= 0 && to < list.length) {
            goal.removeObservatoryGoalTargetParameters(tp);
            goal.addObservatoryGoalTargetParameters(to, tp);
        }
    }

    /** One source per catalogue source chosen, with the flux densities of its chosen measurements. */
    private void addMeasurements(ObservatoryGoal goal, List<?> measurements) {
        // Keyed by the whole name list, in the order first seen. Measurements A, B, A therefore
        // give two sources, with A holding two flux rows: setTargetFromMeasurement starts each
        // source with one row, and addMeasurement adds the rest.
        Map<List<String>, ObservatoryGoalTargetParameters> bySource = new LinkedHashMap<>();
        for (Object o : measurements) {
            Measurement m = (Measurement) o;
            ObservatoryGoalTargetParameters tp = bySource.get(m.getNames());
            if (tp == null) {
                tp = ObservatoryGoalTargetParameters.createObservatoryGoalTargetParameters();
                // The shared sub-model is repointed before each edit, so after the loop it holds
                // the last source handled.
                targetParametersModel.setDocument(tp);
                targetParametersModel.setTargetFromMeasurement(m);
                bySource.put(m.getNames(), tp);
            } else {
                targetParametersModel.setDocument(tp);
                targetParametersModel.addMeasurement(m);
            }
        }
        // Sources join the goal only after all measurements are grouped, in the order first seen.
        for (ObservatoryGoalTargetParameters tp : bySource.values()) {
            goal.addObservatoryGoalTargetParameters(tp);
        }
    }

    /**
     * Reads a source list: one source a line as "name, RA, Dec" (sexagesimal or degrees); blank
     * lines and lines starting with # are skipped. A file with a line that cannot be read adds
     * nothing and says which line.
     */
    private static void load(ObservatoryGoal goal, File file) {
        List<ObservatoryGoalTargetParameters> read = new ArrayList<>();
        int lineNumber = 0;
        try {
            // Reads the whole file as UTF-8 before parsing. lineNumber counts every line,
            // including skipped ones, so the reported number matches the line in the file.
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                lineNumber++;
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                // Splits at commas with any spaces around them, so "a , b,c" gives a, b and c; a
                // name that holds a comma gives four fields.
                String[] fields = line.split("\\s*,\\s*");
                if (fields.length != 3) {
                    // A wrong field count is thrown as a NumberFormatException so that the same
                    // catch reports it with the line number.
                    throw new NumberFormatException("expected name, RA, Dec");
                }
                SkyCoordinates position = SkyCoordinates.createSkyCoordinates(SkyCoordinates.TYPE_ABSOLUTE);
                position.setLongitude(Longitude.createLongitude(CalibratorExpert.parseRa(fields[1]), Angle.UNIT_DEG));
                position.setLatitude(Latitude.createLatitude(CalibratorExpert.parseDec(fields[2]), Angle.UNIT_DEG));
                ObservatoryGoalTargetParameters tp = ObservatoryGoalTargetParameters.createObservatoryGoalTargetParameters();
                tp.setSourceName(fields[0]);
                tp.setSourceCoordinates(position);
                read.add(tp);
            }
        } catch (IOException e) {
            GUIUtilities.error(LOAD_FAILED, "Cannot read " + file, e);
            // Any failure returns before the add loop, so the goal gets none of the lines read
            // before the failure.
            return;
        } catch (NumberFormatException e) {
            GUIUtilities.error(LOAD_FAILED, file.getName() + ", line " + lineNumber + ": " + e.getMessage());
            return;
        }
        for (ObservatoryGoalTargetParameters tp : read) {
            goal.addObservatoryGoalTargetParameters(tp);
        }
    }
}

/*
 * Edits an ObservatoryGoal through two sub-models: a targets model that is given the goal itself,
 * and a value/unit model that is given the goal's integration time. publish marks one of the two
 * choice fields by sending TRUE to either the query field or the list field, then calls the base
 * publish. update keeps the query/list choice here and passes every other field on to the targets
 * model.
 */
package alma.obsprep.ot.models.obsproject;

import alma.obsprep.bo.obsproject.ObservatoryGoal;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.editors.obsproject.ObservatoryGoalTargetsEditor;
import alma.obsprep.ot.models.valuetypes.ValueUnitPairModel;

/**
 * Model of an observatory goal: whether its sources come from a query at execution time or from
 * the user's list, the list itself (ObservatoryGoalTargetsModel) and the integration time per
 * source.
 */
public class ObservatoryGoalModel extends Model {

    private final ObservatoryGoalTargetsModel targetsModel = new ObservatoryGoalTargetsModel(null);
    private final ValueUnitPairModel integrationTimeModel = new ValueUnitPairModel(null,
            ObservatoryGoalTargetsEditor.INTEGRATION_TIME_VALUE_FID, ObservatoryGoalTargetsEditor.INTEGRATION_TIME_UNITS_FID);

    public ObservatoryGoalModel(ObservatoryGoal goal) {
        // The sub-models are registered after super runs, so setDocument is called again to reach
        // them. It is skipped for null because they were built with null.
        super(goal);
        registerSubModel(targetsModel);
        registerSubModel(integrationTimeModel);
        if (goal != null) {
            setDocument(goal);
        }
    }

    public ObservatoryGoalTargetsModel getTargetModel() {
        return targetsModel;
    }

    public ValueUnitPairModel getIntegrationTimeModel() {
        return integrationTimeModel;
    }

    private ObservatoryGoal getGoal() {
        return (ObservatoryGoal) getDocument();
    }

    @Override
    protected void setDocumentToSubModels(Object document) {
        ObservatoryGoal goal = (ObservatoryGoal) document;
        // The targets model needs the whole goal, for both its list and its query.
        targetsModel.setDocument(goal);
        integrationTimeModel.setDocument(goal == null ? null : goal.getIntegrationTime());
    }

    @Override
    public void publish() {
        ObservatoryGoal goal = getGoal();
        if (goal == null) {
            return;
        }
        // Only the field for the current choice is published; the other one is not sent at all.
        publish(goal.getUseQuery() ? ObservatoryGoalTargetsEditor.AUTO_TARGET_LIST_QUERY
                : ObservatoryGoalTargetsEditor.MANUAL_TARGET_LIST_QUERY, Boolean.TRUE);
        super.publish();
    }

    /** The choice between query and list is kept here; the list's changes go to the targets model. */
    @Override
    public Object update(Editor editor, FieldID fid, Object value) {
        ObservatoryGoal goal = getGoal();
        if (goal == null) {
            return value;
        }
        if (ObservatoryGoalTargetsEditor.AUTO_TARGET_LIST_QUERY.equals(fid)) {
            goal.setUseQuery(true);
            return value;
        }
        if (ObservatoryGoalTargetsEditor.MANUAL_TARGET_LIST_QUERY.equals(fid)) {
            goal.setUseQuery(false);
            return value;
        }
        // Returns whatever the targets model returns, including for fields it does not handle.
        return targetsModel.update(editor, fid, value);
    }
}

package alma.obsprep.bo.obsproject;

import alma.valuetypes.Time;

import java.util.ArrayList;
import java.util.List;

/**
 * A goal the observatory sets itself, such as a calibrator survey: a list of sources, each
 * observed for the same integration time, or, instead of the list, a catalogue query that gives
 * the sources at execution time.
 */
public class ObservatoryGoal extends AbstractScienceGoal {

    private boolean useQuery;
    private QuerySource querySource;
    private Time integrationTime;
    private List<ObservatoryGoalTargetParameters> observatoryGoalTargetParameters = new ArrayList<>();

    /** A survey of amplitude calibrators, with its source list still empty. */
    public static ObservatoryGoal createCalibratorSurveyGoal() {
        ObservatoryGoal goal = new ObservatoryGoal();
        goal.initAsNew();
        goal.setName("Calibrator Survey");
        // The query is prepared for amplitude calibrators, but useQuery stays false, so the source
        // list applies until the query is switched on.
        goal.querySource = QuerySource.createQuerySource(QuerySource.INTENDEDUSE_AMPLITUDE);
        // The field is set directly, so the part notice is sent here at index 0.
        goal.partAdded("QuerySource", goal.querySource, 0);
        // Each source is observed for 60 s unless this is changed.
        goal.integrationTime = Time.createTime(60.0, Time.UNIT_S);
        return goal;
    }

    public boolean getUseQuery() {
        return useQuery;
    }

    public void setUseQuery(boolean useQuery) {
        this.useQuery = useQuery;
    }

    public QuerySource getQuerySource() {
        return querySource;
    }

    public Time getIntegrationTime() {
        return integrationTime;
    }

    public void setIntegrationTime(Time integrationTime) {
        this.integrationTime = integrationTime;
    }

    public ObservatoryGoalTargetParameters[] getObservatoryGoalTargetParameters() {
        return observatoryGoalTargetParameters.toArray(new ObservatoryGoalTargetParameters[0]);
    }

    public void addObservatoryGoalTargetParameters(int index, ObservatoryGoalTargetParameters tp) {
        // The index must be 0 to size, or add throws before any notice is sent; later entries move
        // up by one.
        observatoryGoalTargetParameters.add(index, tp);
        partAdded("ObservatoryGoalTargetParameters", tp, index);
    }

    public void addObservatoryGoalTargetParameters(ObservatoryGoalTargetParameters tp) {
        addObservatoryGoalTargetParameters(observatoryGoalTargetParameters.size(), tp);
    }

    public boolean removeObservatoryGoalTargetParameters(ObservatoryGoalTargetParameters tp) {
        // Only the first equal entry is removed, and partRemoved is sent only if one was.
        boolean removed = observatoryGoalTargetParameters.remove(tp);
        if (removed) {
            partRemoved("ObservatoryGoalTargetParameters", tp);
        }
        return removed;
    }
}

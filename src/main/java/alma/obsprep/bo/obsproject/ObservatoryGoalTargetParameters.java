package alma.obsprep.bo.obsproject;

/**
 * A source of an observatory goal's source list: name, position, velocity and known flux
 * densities, as for a calibration target.
 */
public class ObservatoryGoalTargetParameters extends GoalTargetParameters {

    /**
     * Created through initAsNew; the calibration properties list starts empty.
     */
    public static ObservatoryGoalTargetParameters createObservatoryGoalTargetParameters() {
        ObservatoryGoalTargetParameters tp = new ObservatoryGoalTargetParameters();
        tp.initAsNew();
        return tp;
    }
}

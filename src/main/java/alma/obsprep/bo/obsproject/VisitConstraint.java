package alma.obsprep.bo.obsproject;

/** A time window in which the goal is to be visited. */
public class VisitConstraint extends TemporalParameters {
}

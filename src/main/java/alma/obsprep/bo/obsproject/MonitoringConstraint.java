package alma.obsprep.bo.obsproject;

/** A time window of a goal that is to be observed repeatedly. */
public class MonitoringConstraint extends TemporalParameters {
}

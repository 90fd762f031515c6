package alma.obsprep.bo.obsproject;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.ot.models.sciencegoals.AngularResolutionMode;
import alma.valuetypes.Angle;
import alma.valuetypes.Sensitivity;
import alma.valuetypes.Time;

import java.util.ArrayList;
import java.util.List;

/**
 * What a goal asks of the observation: angular resolution, largest angular scale, sensitivity,
 * time, the arrays to use, and its temporal constraints.
 */
public class PerformanceParameters extends BusinessObject {

	private Angle desiredAngularResolution;
	private Angle desiredLargestScale;
	private Sensitivity desiredSensitivity;
	private Time desiredTime;
	private String angularResolutionMode = AngularResolutionMode.Single.getBOMapping();
	private boolean useACA;
	private boolean useTP;
	private boolean isSimultaneous12and7;
	private List<TemporalParameters> temporalParameters = new ArrayList<>();

	public static PerformanceParameters createPerformanceParameters() {
		PerformanceParameters p = new PerformanceParameters();
		p.initAsNew();
		return p;
	}

	@Override
	protected void initAsNew() {
		super.initAsNew();
		desiredAngularResolution = Angle.createAngle(0.0, Angle.UNIT_ARCSEC);
		desiredLargestScale = Angle.createAngle(0.0, Angle.UNIT_ARCSEC);
		desiredSensitivity = Sensitivity.createSensitivity(0.0, Sensitivity.UNIT_MJY);
		desiredTime = Time.createTime(0.0, Time.UNIT_H);
	}

	public Angle getDesiredAngularResolution() {
		return desiredAngularResolution;
	}

	public void setDesiredAngularResolution(Angle a) {
		this.desiredAngularResolution = a;
	}

	public Angle getDesiredLargestScale() {
		return desiredLargestScale;
	}

	public void setDesiredLargestScale(Angle a) {
		this.desiredLargestScale = a;
	}

	public Sensitivity getDesiredSensitivity() {
		return desiredSensitivity;
	}

	public void setDesiredSensitivity(Sensitivity s) {
		this.desiredSensitivity = s;
	}

	public Time getDesiredTime() {
		return desiredTime;
	}

	public void setDesiredTime(Time t) {
		this.desiredTime = t;
	}

	public boolean getUseACA() {
		return useACA;
	}

	public void setUseACA(boolean useACA) {
		this.useACA = useACA;
	}

	public boolean getUseTP() {
		return useTP;
	}

	public void setUseTP(boolean useTP) {
		this.useTP = useTP;
	}

	public TemporalParameters getTemporalParameters(int index) {
		return temporalParameters.get(index);
	}

	public int getTemporalParametersCount() {
		return temporalParameters.size();
	}

	public void addTemporalParameters(TemporalParameters tp) {
		temporalParameters.add(tp);
		partAdded("TemporalParameters", tp, temporalParameters.size() - 1);
	}

	public AngularResolutionMode getAngularResolutionMode() {
		return AngularResolutionMode.valueOfBOMapping(angularResolutionMode);
	}

	public void setAngularResolutionMode(AngularResolutionMode mode) {
		this.angularResolutionMode = mode.getBOMapping();
	}

	/** How the goal's observations are placed in time, for the visit of the index. */
	public enum TemporalConstraintType {
		SINGLE_VISIT, MULTIPLEVISIT_RELATIVEDATES, MULTIPLEVISIT_SPECIFIC_DATES, CONTINOUS_MONITORING, NO_TEMPORAL_CONSTRAINTS
	}

	public boolean isSimultaneous12and7Observation() {
		return isSimultaneous12and7;
	}

	public void setIsSimultaneous12and7(boolean isSimultaneous12and7) {
		this.isSimultaneous12and7 = isSimultaneous12and7;
	}

	private <T extends TemporalParameters> List<T> temporalParametersOf(Class<T> kind) {
		List<T> result = new ArrayList<>();
		for (TemporalParameters t : temporalParameters) {
			if (kind.isInstance(t)) {
				result.add(kind.cast(t));
			}
		}
		return result;
	}

	/** The time windows of a single visit (neither visit nor monitoring constraints). */
	public List<TemporalParameters> getTemporalParameters() {
		List<TemporalParameters> result = new ArrayList<>();
		for (TemporalParameters t : temporalParameters) {
			if (!(t instanceof VisitConstraint) && !(t instanceof MonitoringConstraint)) {
				result.add(t);
			}
		}
		return result;
	}

	/** The constraint of the visit of the index, or null. */
	public VisitConstraint getVisitConstraint(int index) {
		List<VisitConstraint> visits = temporalParametersOf(VisitConstraint.class);
		return index < visits.size() ? visits.get(index) : null;
	}

	public int getVisitConstraintCount() {
		return temporalParametersOf(VisitConstraint.class).size();
	}

	/** The monitoring constraint of the index, or null. */
	public MonitoringConstraint getMonitoringConstraint(int index) {
		List<MonitoringConstraint> monitoring = temporalParametersOf(MonitoringConstraint.class);
		return index < monitoring.size() ? monitoring.get(index) : null;
	}

	/**
	 * Visits with a fixed start keep to their dates, other visits only to their spacing;
	 * monitoring constraints make continuous monitoring, other time windows a single visit.
	 */
	public TemporalConstraintType getTemporalConstraintType(int visitIndex) {
		VisitConstraint visit = getVisitConstraint(visitIndex);
		if (visit != null) {
			return visit.getIsFixedStart() ? TemporalConstraintType.MULTIPLEVISIT_SPECIFIC_DATES
					: TemporalConstraintType.MULTIPLEVISIT_RELATIVEDATES;
		}
		if (getMonitoringConstraint(0) != null) {
			return TemporalConstraintType.CONTINOUS_MONITORING;
		}
		return getTemporalParameters().isEmpty() ? TemporalConstraintType.NO_TEMPORAL_CONSTRAINTS
				: TemporalConstraintType.SINGLE_VISIT;
	}
}

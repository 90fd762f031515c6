package alma.obsprep.bo.obsproject;

import alma.entity.xmlbinding.obsproject.types.PerformanceParametersTTimingConstraintsTypeType;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.ot.models.sciencegoals.AngularResolutionMode;
import alma.obsprep.ot.models.sciencegoals.SfiControlParameterModel;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.Sensitivity;
import alma.valuetypes.Time;
import alma.valuetypes.UserAngle;
import alma.valuetypes.UserSensitivity;
import alma.valuetypes.UserFrequency;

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
	/**
	 * Held as the enum's BO mapping text; getAngularResolutionMode turns it back into the enum.
	 */
	private String angularResolutionMode = AngularResolutionMode.Single.getBOMapping();
	private UserAngle acceptableAngularResolution;
	private boolean useACA;
	private boolean useTP;
	/**
	 * Boxed so that "not yet chosen" (null) differs from false; see hasIsSimultaneous12and7.
	 */
	private Boolean isSimultaneous12and7;
	/** The dynamic range (peak over noise) the PI asks for. */
	private double desiredDynamicRange;
	/** Whether the PI observes the source as a point source. */
	private boolean isPointSource;
	/** Whether the time the PI gives (desiredTime) replaces the estimated time. */
	private boolean needsMoreTime;
	private Sensitivity desiredACASensitivity;
	private Sensitivity desiredTPSensitivity;
	/** The bandwidth the sensitivity is asked for: DESIREDSENSITIVITYFREQUENCYMEASURE_*. */
	private String desiredSensitivityFrequencyMeasure;
	/** The bandwidth of the user measure. */
	private Frequency desiredSensitivityReferenceFrequencyWidth;
	private List<TemporalParameters> temporalParameters = new ArrayList<>();

	public static PerformanceParameters createPerformanceParameters() {
		PerformanceParameters p = new PerformanceParameters();
		p.initAsNew();
		return p;
	}

	@Override
	protected void initAsNew() {
		super.initAsNew();
		// Every quantity starts at zero, never null. A zero ACA or TP sensitivity means the 12-m
		// value is used.
		desiredAngularResolution = Angle.createAngle(0.0, Angle.UNIT_ARCSEC);
		desiredLargestScale = Angle.createAngle(0.0, Angle.UNIT_ARCSEC);
		desiredSensitivity = Sensitivity.createSensitivity(0.0, Sensitivity.UNIT_MJY);
		desiredTime = Time.createTime(0.0, Time.UNIT_H);
		desiredACASensitivity = Sensitivity.createSensitivity(0.0, Sensitivity.UNIT_MJY);
		desiredTPSensitivity = Sensitivity.createSensitivity(0.0, Sensitivity.UNIT_MJY);
		desiredSensitivityFrequencyMeasure = DESIREDSENSITIVITYFREQUENCYMEASURE_AGGREGATE;
		desiredSensitivityReferenceFrequencyWidth = Frequency.createFrequency(0.0, Frequency.UNIT_MHZ);
	}

	/** The angle as a user angle, whose unit may be a fraction of the beam. */
	public UserAngle getDesiredAngularResolution() {
		// The stored angle is replaced by the UserAngle on first read, so later calls return that
		// same object and edits to it are kept.
		if (!(desiredAngularResolution instanceof UserAngle)) {
			desiredAngularResolution = UserAngle.createUserAngle(desiredAngularResolution);
		}
		return (UserAngle) desiredAngularResolution;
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

	/**
	 * The sensitivity as a user sensitivity, which may be given as a temperature: for the beam of
	 * the desired resolution at the goal's representative frequency.
	 */
	public UserSensitivity getDesiredSensitivity() {
		// Replaced in place on first read, as with the resolution.
		if (!(desiredSensitivity instanceof UserSensitivity)) {
			desiredSensitivity = UserSensitivity.createUserSensitivity(desiredSensitivity.getContent(),
					desiredSensitivity.getUnit());
		}
		UserSensitivity s = (UserSensitivity) desiredSensitivity;
		// Beam and frequency are reset on every call, so they follow the current resolution and
		// the goal's frequency. Outside a ScienceGoal the frequency is left as it was.
		s.setBeamsize(getDesiredAngularResolution());
		if (getParent() instanceof ScienceGoal) {
			s.setObservingFrequency(((ScienceGoal) getParent()).getRepresentativeFrequency());
		}
		return s;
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

	/**
	 * This index counts all temporal parameters, visits and monitoring included, unlike the list
	 * from getTemporalParameters().
	 */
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
		// mode must not be null.
		this.angularResolutionMode = mode.getBOMapping();
	}

	public boolean isAngularResolutionModeRange() {
		return getAngularResolutionMode() == AngularResolutionMode.Range;
	}

	public boolean isAngularResolutionModeSACA() {
		return getAngularResolutionMode() == AngularResolutionMode.SACA;
	}

	public boolean isAngularResolutionModeAny() {
		return getAngularResolutionMode() == AngularResolutionMode.Any;
	}

	/** The other end of a requested range of angular resolutions. */
	public UserAngle getAcceptableAngularResolution() {
		// First made as a copy of the desired resolution, so both ends of a new range start equal.
		if (acceptableAngularResolution == null) {
			acceptableAngularResolution = getDesiredAngularResolution().deepCopy();
		}
		return acceptableAngularResolution;
	}

	/**
	 * The finest or coarsest resolution the PI asked for: the smaller or larger of the desired and
	 * the acceptable resolution in range mode, else the desired resolution.
	 */
	public UserAngle getPISpecifiedAR(SfiControlParameterModel.RequestAngularResolutionEnum which) {
		UserAngle desired = getDesiredAngularResolution();
		if (!isAngularResolutionModeRange()) {
			return desired;
		}
		UserAngle acceptable = getAcceptableAngularResolution();
		// Compared in arcseconds, with a tie counting as desired being finer. For example, desired
		// 0.5 and acceptable 1.2 give 0.5 for FINEST and 1.2 otherwise.
		boolean desiredIsFiner = desired.getContentInUnits(Angle.UNIT_ARCSEC) <= acceptable.getContentInUnits(Angle.UNIT_ARCSEC);
		if (which == SfiControlParameterModel.RequestAngularResolutionEnum.FINEST) {
			return desiredIsFiner ? desired : acceptable;
		}
		// Any value other than FINEST, null included, gives the coarser end.
		return desiredIsFiner ? acceptable : desired;
	}

	/** How the goal's observations are placed in time, for the visit of the index. */
	public enum TemporalConstraintType {
		SINGLE_VISIT, MULTIPLEVISIT_RELATIVEDATES, MULTIPLEVISIT_SPECIFIC_DATES, CONTINOUS_MONITORING, NO_TEMPORAL_CONSTRAINTS
	}

	public boolean isSimultaneous12and7Observation() {
		return getIsSimultaneous12and7();
	}

	/** Whether simultaneous 12-m and 7-m observing has been chosen either way. */
	public boolean hasIsSimultaneous12and7() {
		return isSimultaneous12and7 != null;
	}

	public void setIsSimultaneous12and7(boolean isSimultaneous12and7) {
		this.isSimultaneous12and7 = isSimultaneous12and7;
	}

	/**
	 * Kept in list order, so a visit's or monitor's index is its position among constraints of its
	 * own kind.
	 */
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
		// An index past the end gives null; a negative one throws IndexOutOfBoundsException.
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
		// Visits take precedence over monitoring, and monitoring over plain windows. A visitIndex
		// past the last visit falls through to the later checks.
		VisitConstraint visit = getVisitConstraint(visitIndex);
		if (visit != null) {
			return visit.getIsFixedStart() ? TemporalConstraintType.MULTIPLEVISIT_SPECIFIC_DATES
					: TemporalConstraintType.MULTIPLEVISIT_RELATIVEDATES;
		}
		if (getMonitoringConstraint(0) != null) {
			return TemporalConstraintType.CONTINOUS_MONITORING;
		}
		// With no windows of any kind the result is NO_TEMPORAL_CONSTRAINTS.
		return getTemporalParameters().isEmpty() ? TemporalConstraintType.NO_TEMPORAL_CONSTRAINTS
				: TemporalConstraintType.SINGLE_VISIT;
	}

	/** The sensitivity is asked for the whole bandwidth of the setup. */
	public static final String DESIREDSENSITIVITYFREQUENCYMEASURE_AGGREGATE = "AggregateBandWidth";
	/** The sensitivity is asked for the user's bandwidth (desiredSensitivityReferenceFrequencyWidth). */
	public static final String DESIREDSENSITIVITYFREQUENCYMEASURE_USER = "User";

	public boolean getIsSimultaneous12and7() {
		// An unchosen (null) value reads as false.
		return Boolean.TRUE.equals(isSimultaneous12and7);
	}

	public boolean getNeedsMoreTime() {
		return needsMoreTime;
	}

	/** The sensitivity asked of the 7-m array; unset (zero), that of the 12-m array. */
	public Sensitivity getDesiredACASensitivity() {
		// The fallback is the 12-m field as held, without the beam and frequency update that
		// getDesiredSensitivity makes.
		return desiredACASensitivity.getContent() > 0 ? desiredACASensitivity : desiredSensitivity;
	}

	/** The sensitivity asked of the total power array; unset (zero), that of the 12-m array. */
	public Sensitivity getDesiredTPSensitivity() {
		return desiredTPSensitivity.getContent() > 0 ? desiredTPSensitivity : desiredSensitivity;
	}

	public String getDesiredSensitivityFrequencyMeasure() {
		return desiredSensitivityFrequencyMeasure;
	}

	public void setDesiredSensitivityFrequencyMeasure(String measure) {
		this.desiredSensitivityFrequencyMeasure = measure;
	}

	public Frequency getDesiredSensitivityReferenceFrequencyWidth() {
		return desiredSensitivityReferenceFrequencyWidth;
	}

	public void setDesiredSensitivityReferenceFrequencyWidth(Frequency width) {
		this.desiredSensitivityReferenceFrequencyWidth = width;
	}

	/** The ACA flag as set, whatever the goal's mode. */
	public boolean gettrueUseACA() {
		return useACA;
	}

	/** The TP flag as set, whatever the goal's mode. */
	public boolean gettrueUseTP() {
		return useTP;
	}

	/** Whether the goal has visit or monitoring constraints. */
	public boolean getIsTimeConstrained() {
		// Only visit or monitoring constraints count; plain time windows do not.
		return getVisitConstraintCount() > 0 || getMonitoringConstraint().length > 0;
	}

	/** The kind of time constraint (PerformanceParametersTTimingConstraintsTypeType text), or null. */
	public String getTimingConstraintsType() {
		// Visits take precedence, so a goal with both kinds reports MULTIPLEVISITS.
		if (getVisitConstraintCount() > 0) {
			return PerformanceParametersTTimingConstraintsTypeType.MULTIPLEVISITS.toString();
		}
		if (getMonitoringConstraint().length > 0) {
			return PerformanceParametersTTimingConstraintsTypeType.CONTINUOUSMONITORING.toString();
		}
		return null;
	}

	public MonitoringConstraint[] getMonitoringConstraint() {
		return temporalParametersOf(MonitoringConstraint.class).toArray(new MonitoringConstraint[0]);
	}

	/**
	 * The bandwidth the desired sensitivity is asked for: the user's, or the aggregate bandwidth of
	 * the goal's windows; observed at the goal's representative frequency, so that it converts to
	 * a velocity width.
	 */
	public UserFrequency getSensitivityFrequencyWidthAsUF() {
		ScienceGoal sg = getParent() instanceof ScienceGoal ? (ScienceGoal) getParent() : null;
		// The user's width is also used when the parent is not a ScienceGoal, because there is
		// then no setup to take the aggregate from.
		Frequency width = DESIREDSENSITIVITYFREQUENCYMEASURE_USER.equals(desiredSensitivityFrequencyMeasure) || sg == null
				? desiredSensitivityReferenceFrequencyWidth
				: sg.getSpectralSetupParameters().getAggregateBandwidth();
		UserFrequency result = UserFrequency.createUserFrequency(width);
		if (sg != null) {
			result.setObservingFrequency(sg.getRepresentativeFrequency().deepCopy());
		}
		return result;
	}

	@Override
	public String getName() {
		return "Control and Performance";
	}

	/** The goal these parameters belong to. */
	public ScienceGoal getScienceGoal() {
		// Throws ClassCastException if the parent is not a ScienceGoal, unlike
		// getSensitivityFrequencyWidthAsUF, which checks first.
		return (ScienceGoal) getParent();
	}

	/** The representative frequency of the goal's spectral setup. */
	public Frequency getRepresentativeFrequency() {
		return getScienceGoal().getSpectralSetupParameters().getRepresentativeFrequency();
	}

	public double getDesiredDynamicRange() {
		return desiredDynamicRange;
	}

	public void setDesiredDynamicRange(double desiredDynamicRange) {
		this.desiredDynamicRange = desiredDynamicRange;
	}

	public boolean getIsPointSource() {
		return isPointSource;
	}

	/** The desired sensitivity as set. */
	public Sensitivity gettrueDesiredSensitivity() {
		return desiredSensitivity;
	}

	public VisitConstraint[] getVisitConstraint() {
		return temporalParametersOf(VisitConstraint.class).toArray(new VisitConstraint[0]);
	}

	public int getMonitoringConstraintCount() {
		return temporalParametersOf(MonitoringConstraint.class).size();
	}

	/** The representative frequency as received (see SpectralSetupParameters). */
	public Frequency getRepresentativeFrequencyWithSkyOffset() {
		return getScienceGoal().getSpectralSetupParameters().getRepresentativeFrequencyWithSkyOffset();
	}

	/** Whether the source counts as a point source: said to be one, or no larger than the resolution asked for. */
	public boolean getIsEquivalentToPointSource() {
		// Both values are read in arcseconds. For example, a largest scale of 0.8 against a
		// resolution of 1.0 counts as a point source, and so do both at their initial zero.
		return isPointSource || desiredLargestScale.getContentInUnits(Angle.UNIT_ARCSEC) <= desiredAngularResolution
				.getContentInUnits(Angle.UNIT_ARCSEC);
	}
}

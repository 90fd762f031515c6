/*
 * Builds the scheduling-block layout for a calibrated science goal: calibrator field sources, the
 * targets made from them, and two ordered observing groups. A caller constructs the worker with
 * the goal, calls calculate, then reads the results through the getters; the map-backed getters
 * return null before that. calculate takes center coordinates from the first target field source,
 * then fills a per-intent queue of calibrator field sources. Dynamic ones come from system or user
 * queries, and static ones come from explicit calibration target parameters. Both groups then draw
 * from those queues in the order of two fixed intent lists, rotating each queue, and the targets
 * group ends with an atmospheric and a science target per target field source.
 */
package alma.obsprep.services.generator;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.CalibratedAbstractScienceGoal;
import alma.obsprep.bo.obsproject.CalibrationSetupParameters;
import alma.obsprep.bo.obsproject.CalibrationTargetParameters;
import alma.obsprep.bo.obsproject.CalibrationTargetProperties;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.ObservingGroup;
import alma.obsprep.bo.schedblock.OrderedTarget;
import alma.obsprep.bo.schedblock.PointingPattern;
import alma.obsprep.bo.schedblock.QuerySource;
import alma.obsprep.bo.schedblock.Reference;
import alma.obsprep.bo.schedblock.SourceProperty;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.experts.ObservingModeExpert;
import alma.valuetypes.Angle;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Time;
import alma.valuetypes.Velocity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

public class CalibratedGoalFieldSourceWorker {

	
	/**
	 * Intents for the initial calibration group, walked in this order. Entries repeat; each
	 * occurrence takes the next field source from that intent's rotated queue, so a repeated
	 * intent adds another target, from the next queued source or from the same one when the queue
	 * holds only one.
	 */
	public static final List<String> GROUP_ONE_CALIBRATORS = new ArrayList<>();
	static {
		GROUP_ONE_CALIBRATORS.add(QuerySource.INTENDEDUSE_POINTING);
		GROUP_ONE_CALIBRATORS.add(QuerySource.INTENDEDUSE_ATMOSPHERIC);
		GROUP_ONE_CALIBRATORS.add(QuerySource.INTENDEDUSE_AMPLITUDE);
		GROUP_ONE_CALIBRATORS.add(QuerySource.INTENDEDUSE_POINTING);
		GROUP_ONE_CALIBRATORS.add(QuerySource.INTENDEDUSE_ATMOSPHERIC);
		GROUP_ONE_CALIBRATORS.add(QuerySource.INTENDEDUSE_BANDPASS);
		GROUP_ONE_CALIBRATORS.add(QuerySource.INTENDEDUSE_BANDPASS);
		GROUP_ONE_CALIBRATORS.add(QuerySource.INTENDEDUSE_SIDEBANDRATIO);
		GROUP_ONE_CALIBRATORS.add(QuerySource.INTENDEDUSE_POLARIZATION);
	}
	/**
	 * Intents for the targets group, processed after group one, so their queues continue the
	 * rotation left by it.
	 */
	public static final List<String> GROUP_TWO_CALIBRATORS = new ArrayList<>();
	static {
		GROUP_TWO_CALIBRATORS.add(QuerySource.INTENDEDUSE_POINTING);
		GROUP_TWO_CALIBRATORS.add(QuerySource.INTENDEDUSE_ATMOSPHERIC);
		GROUP_TWO_CALIBRATORS.add(QuerySource.INTENDEDUSE_PHASE);
	}

	private final CalibratedAbstractScienceGoal goal;
	/**
	 * Per intended use, the calibrator field sources in a FIFO queue. A key is created only when a
	 * source is added, and rotation puts each removed source back, so remove() on a present key
	 * always finds an element. Atmospheric never gets a key, because both field source creators
	 * skip it.
	 */
	private final Map<String, Queue<FieldSource>> calibratorFieldSources;
	/**
	 * Per intended use, every calibrator target made by either group; the ATMOSPHERIC queue
	 * collects the extra targets created just ahead of amplitude, bandpass and phase calibrators.
	 */
	private final Map<String, Queue<Target>> calibratorTargets;
	/**
	 * Science field sources. The getter returns this list itself, so what callers place in it
	 * before calculate drives the center coordinates and the per-source atmospheric and science
	 * targets.
	 */
	private final List<FieldSource> targetFieldSources;
	/**
	 * Targets for the science field sources, kept under the keys ATMOSPHERIC and "Science".
	 */
	private final Map<String, Queue<Target>> surveyTargets;
	private final ObservingGroup initialCalibrationGroup, targetsGroup;
	/**
	 * Set by calculate and used as the query center for every generated QuerySource, so it must be
	 * set before the dynamic calibrators are built.
	 */
	private SkyCoordinates defaultCenterCoords;
	

	/**
	 * Only creates empty containers and groups; nothing is computed until calculate runs.
	 */
	public CalibratedGoalFieldSourceWorker(CalibratedAbstractScienceGoal goal) {
		this.goal = goal;
		calibratorFieldSources = new HashMap<>();
		calibratorTargets = new HashMap<>();
		surveyTargets = new HashMap<>();
		targetFieldSources = new ArrayList<>();
		initialCalibrationGroup = ObservingGroup.createObservingGroup();
		targetsGroup = ObservingGroup.createObservingGroup();
	}

	/**
	 * The steps are ordered: the center coordinates feed the query builders, and both groups read
	 * the calibrator queues filled by the two field source steps. A second call appends to the
	 * same maps and groups again instead of starting over.
	 */
	public void calculate() {
		Set<String> dynamicCalibratorIntents = new HashSet<>(ObservingModeExpert.getCalibratorQuerySourceIntents(goal));
		Set<String> staticCalibratorIntents = new HashSet<>(ObservingModeExpert.getCalibratorTargetIntents(goal));
		Set<String> calibratorIntents = new HashSet<>(ObservingModeExpert.getCalibratorIntents(goal));

		// Must come before the dynamic calibrator step, because getSystemDefinedQueries and the
		// padding in getQuerySource center each query on these coordinates.
		defaultCenterCoords = getRepresentativeFieldSource().getSourceCoordinates();
		
		calculateDynamicCalibratorFieldSources(dynamicCalibratorIntents);
		calculateStaticCalibratorFieldSources(staticCalibratorIntents);
		
		// Group one runs first, so group two continues each queue's rotation from where group one
		// left it; both groups number their entries from 1.
		calculateInitialCalibrationGroup(calibratorIntents);
		calculateTargetGroup(calibratorIntents);
	}

	/** Returns the target groups that will observed aftert the initial calibration */
	public ObservingGroup getTargetsObservingGroup() {
		return targetsGroup;
	}

	/** Returns the initial calibration group. */
	public ObservingGroup getInitialCalibrationObservingGroup() {
		return initialCalibrationGroup;
	}

	/** Returns the queue of science targets */
	public Queue<Target> getTargets() {
		// Null until calculate has run with at least one target field source.
		return surveyTargets.get("Science");
	}

	/** Returns all the targets of the given survey */
	public Queue<Target> getTargets(String surveyName) {
		return surveyTargets.get(surveyName);
	}

	/** Returns the list of field sources to be used in the vm model */
	public List<FieldSource> getTargetFieldSources() {
		return targetFieldSources;
	}

	/** Get the calibrator field sources for the given intended use */
	public Queue<FieldSource> getCalibratorFieldSources(String intendedUse) {
		return calibratorFieldSources.get(intendedUse);
	}

	/** Get the the calibrator targets for the given intended use */
	public Queue<Target> getCalibratorTargets(String intendedUse) {
		return calibratorTargets.get(intendedUse);
	}

	/** Get all the calibrator targets */
	public Collection<Target> getCalibratorTargets() {
		// Flattens every intent's queue into a new list; order within an intent is creation order,
		// while order between intents follows HashMap iteration and is unspecified.
		Collection<Target> calibratorTargetList = new ArrayList<>();
		for (Queue<Target> calibratorTargets : calibratorTargets.values()) {
			calibratorTargetList.addAll(calibratorTargets);
		}
		return calibratorTargetList;
	}

	/** Returns a representative field source: the first target field source, or null if there is none */
	public FieldSource getRepresentativeFieldSource() {
		FieldSource fieldSource = null;
		if (targetFieldSources.size() > 0) {
			fieldSource = targetFieldSources.get(0);
		}
		return fieldSource;
	}

	/**
	 * Appends calibrator targets for the group-two intents, then an atmospheric and a science
	 * target per target field source, numbering all entries consecutively from 1. Example: with
	 * pointing and phase queues and two target field sources, pointing gets 1, phase's atmospheric
	 * target 2 and phase 3, then atmospheric 4, science 5, atmospheric 6, science 7.
	 */
	private void calculateTargetGroup(Collection<String> calibratorIntents) {
		int index = 1;
		// Add atmospheric and phase calibration group 2 calibrators
		for (String intendedUse : GROUP_TWO_CALIBRATORS) {
			if (calibratorFieldSources.containsKey(intendedUse)) {
				// Takes the head of the queue and puts it back at the tail, so the next use of
				// this intent, in either group, gets the following source.
				FieldSource fieldSource = calibratorFieldSources.get(intendedUse).remove();
				// Just rotate field sources to cycle through the set... this won't be effective if there is only one calibration field source...
				calibratorFieldSources.get(intendedUse).add(fieldSource);

				// Of these three intents only phase occurs in group two; its atmospheric target
				// comes first and shares the calibrator's field source.
				if (intendedUse.equals(QuerySource.INTENDEDUSE_AMPLITUDE) || 
					intendedUse.equals(QuerySource.INTENDEDUSE_BANDPASS) || 
					intendedUse.equals(QuerySource.INTENDEDUSE_PHASE)) {
					// add atmospheric observation for each calibration target
					Target target = Target.createTarget();
					target.setFieldSource(fieldSource);
					if (!calibratorTargets.containsKey(QuerySource.INTENDEDUSE_ATMOSPHERIC)) {
						calibratorTargets.put(QuerySource.INTENDEDUSE_ATMOSPHERIC, new ArrayDeque<Target>());
					}
					calibratorTargets.get(QuerySource.INTENDEDUSE_ATMOSPHERIC).add(target);
					OrderedTarget orderedTarget = OrderedTarget.createOrderedTarget();
					orderedTarget.setIndex(index++);
					orderedTarget.setTarget(target);
					targetsGroup.addOrderedTarget(orderedTarget);
				} 
				
				Target target = Target.createTarget();
				target.setFieldSource(fieldSource);
				if (!calibratorTargets.containsKey(intendedUse)) {
					calibratorTargets.put(intendedUse, new ArrayDeque<Target>());
				}
				calibratorTargets.get(intendedUse).add(target);
				
				OrderedTarget orderedTarget = OrderedTarget.createOrderedTarget();
				orderedTarget.setIndex(index++);
				orderedTarget.setTarget(target);
				targetsGroup.addOrderedTarget(orderedTarget);
			}
		}
		// Each science field source gets an atmospheric target immediately before its science
		// target, both built on the same field source.
		for (FieldSource targetFieldSource : targetFieldSources) {
			
			// Atmospheric
			Target target = Target.createTarget();
			target.setFieldSource(targetFieldSource);
			if (!surveyTargets.containsKey(QuerySource.INTENDEDUSE_ATMOSPHERIC)) {
				surveyTargets.put(QuerySource.INTENDEDUSE_ATMOSPHERIC, new ArrayDeque<Target>());
			}
			surveyTargets.get(QuerySource.INTENDEDUSE_ATMOSPHERIC).add(target);
			OrderedTarget orderedTarget = OrderedTarget.createOrderedTarget();
			orderedTarget.setIndex(index++);
			orderedTarget.setTarget(target);
			targetsGroup.addOrderedTarget(orderedTarget);
			// science target
			
			target = Target.createTarget();
			target.setFieldSource(targetFieldSource);
			if (!surveyTargets.containsKey("Science")) {
				surveyTargets.put("Science", new ArrayDeque<Target>());
			}
			surveyTargets.get("Science").add(target);
			orderedTarget = OrderedTarget.createOrderedTarget();
			orderedTarget.setIndex(index++);
			orderedTarget.setTarget(target);
			targetsGroup.addOrderedTarget(orderedTarget);
		}
	}

	/**
	 * Builds the initial calibration group from the group-one intents in list order, skipping any
	 * intent without a queue. Example: with only a pointing and a bandpass queue, pointing gets 1
	 * and 2, then bandpass gets atmospheric 3, bandpass 4, atmospheric 5, bandpass 6.
	 */
	private void calculateInitialCalibrationGroup(Collection<String> calibratorIntents) {
		int index = 1;
		for (String intendedUse : GROUP_ONE_CALIBRATORS) {
			if (calibratorFieldSources.containsKey(intendedUse)) {
				FieldSource fieldSource = calibratorFieldSources.get(intendedUse).remove();
				// Just rotate field sources to cycle through the set... this won't be effective if there is only one calibration field source...
				calibratorFieldSources.get(intendedUse).add(fieldSource);
			
				// Amplitude and bandpass each get an atmospheric target on the same field source,
				// placed just before their own target.
				if (intendedUse.equals(QuerySource.INTENDEDUSE_AMPLITUDE) || 
					intendedUse.equals(QuerySource.INTENDEDUSE_BANDPASS) || 
					intendedUse.equals(QuerySource.INTENDEDUSE_PHASE)) {
					// add atmospheric observation for each calibration target
					Target target = Target.createTarget();
					target.setFieldSource(fieldSource);
					if (!calibratorTargets.containsKey(QuerySource.INTENDEDUSE_ATMOSPHERIC)) {
						calibratorTargets.put(QuerySource.INTENDEDUSE_ATMOSPHERIC, new ArrayDeque<Target>());
					}
					calibratorTargets.get(QuerySource.INTENDEDUSE_ATMOSPHERIC).add(target);
					OrderedTarget orderedTarget = OrderedTarget.createOrderedTarget();
					orderedTarget.setIndex(index++);
					orderedTarget.setTarget(target);
					initialCalibrationGroup.addOrderedTarget(orderedTarget);
				} 
				
				// Add target
				Target target = Target.createTarget();
				target.setFieldSource(fieldSource);
				if (!calibratorTargets.containsKey(intendedUse)) {
					calibratorTargets.put(intendedUse, new ArrayDeque<Target>());
				}
				calibratorTargets.get(intendedUse).add(target);
				
				OrderedTarget orderedTarget = OrderedTarget.createOrderedTarget();
				orderedTarget.setIndex(index++);
				orderedTarget.setTarget(target);
				initialCalibrationGroup.addOrderedTarget(orderedTarget);
			}
		}
	}

	/** 
	 * Creates a dynamic, query-defined calibrator field sources for each requested intended use. 
	 * <p> 
	 * Adds those field source to the calibratorFieldSources collection.
	 */
	private void calculateDynamicCalibratorFieldSources(Set<String> dynamicCalibratorIntents) throws WizardSBGenerationException {
		// An intent whose query list is empty, or the atmospheric intent, yields no field source
		// and so gets no queue.
		for (String intendedUse : dynamicCalibratorIntents) {
			for (FieldSource fieldSource : createCalibratorQueryFieldSource(intendedUse)) {
				addCalibratorFieldSource(fieldSource, intendedUse);
			}
		}
	}

	/** Creates static calibrator field sources for each requested intended use. 
	 * <p> 
	 * Adds those field source to the calibratorFieldSources collection.
	 */
	private void calculateStaticCalibratorFieldSources(Set<String> staticCalibratorIntents) throws WizardSBGenerationException {
		// Builds one field source per matching CalibrationTargetParameters entry; this path does
		// not read defaultCenterCoords.
		for (String intendedUse : staticCalibratorIntents) {
			for (FieldSource fieldSource : createCalibratorTargetFieldSource(intendedUse)) {
				addCalibratorFieldSource(fieldSource, intendedUse);
			}
		}
	}

	private void addCalibratorFieldSource(FieldSource fieldSource, String intendedUse) {
		// The queue is created on first use, which keeps the rule that a present key has at least
		// one element.
		if (!calibratorFieldSources.containsKey(intendedUse)) {
			calibratorFieldSources.put(intendedUse, new ArrayDeque<FieldSource>());
		}
		calibratorFieldSources.get(intendedUse).add(fieldSource);
	}

	/**
	 * Returns one query-backed field source per QuerySource from getQuerySource, each named after
	 * the intended use; for atmospheric it returns an empty collection.
	 */
	private Collection<FieldSource> createCalibratorQueryFieldSource(String intendedUse) {

		Collection<FieldSource> fieldSources = new ArrayList<>();
		for (QuerySource querySource : getQuerySource(intendedUse)) {
			if (!intendedUse.equals(QuerySource.INTENDEDUSE_ATMOSPHERIC)) {
				// create field source for calibration target
				FieldSource fieldSource = createCalibratorFieldSource();
				fieldSource.setIsQuery(true);
				fieldSource.setQuerySource(querySource);
				fieldSource.setName(intendedUse);
				fieldSource.setSourceName("query");

				// add reference
				if (intendedUse.equals(QuerySource.INTENDEDUSE_AMPLITUDE) || 
					intendedUse.equals(QuerySource.INTENDEDUSE_BANDPASS) || 
					intendedUse.equals(QuerySource.INTENDEDUSE_PHASE)) {
					// Only amplitude, bandpass and phase calibrators get this single Reference;
					// createCalibratorTargetFieldSource sets the same values for static
					// calibrators, so keep both in step.
					Reference attenuatorValue = Reference.createReference();
					// note that time is in seconds
					attenuatorValue.setCycleTime(Time.createTimeSec(360000.0));
					attenuatorValue.setIntegrationTime(Time.createTimeSec(4.0));
					attenuatorValue.setSubScanDuration(Time.createTimeSec(2.0));
					// default antenna reference
					SkyCoordinates skyCoords = SkyCoordinates.createOffsetCoordinates();
					skyCoords.setSystem(SkyCoordinates.SYSTEM_HORIZON);
					// zero latitude offset, 2 arcmin longitude offset
					skyCoords.setLatitude(Latitude.createLatitude(0.0, Angle.UNIT_ARCMIN));
					skyCoords.setLongitude(Longitude.createLongitude(2.0, Angle.UNIT_ARCMIN));
					attenuatorValue.setReferenceCoordinates(skyCoords);
					fieldSource.addReference(attenuatorValue);
				}
				fieldSources.add(fieldSource);
			} // atmospheric calibrators get no field source
		}
		
		return fieldSources;
	}

	/**
	 * create a static calibration target
	 */
	private Collection<FieldSource> createCalibratorTargetFieldSource(String intendedUse) {

		// One field source per matching CalibrationTargetParameters entry. Unlike the query path
		// it is not marked as a query, is named "<intent> calibrator", and takes its coordinates,
		// source name, velocity and flux from setupFieldSource.
		Collection<FieldSource> fieldSources = new ArrayList<>();
		for (CalibrationTargetParameters calibrationTarget : getCalibrationTargetParameters(intendedUse)) {
			if (!intendedUse.equals(QuerySource.INTENDEDUSE_ATMOSPHERIC)) {
				// create field source for calibration target
				FieldSource fieldSource = createCalibratorFieldSource();
				fieldSource.setIsQuery(false);

				// add reference
				if (intendedUse.equals(QuerySource.INTENDEDUSE_AMPLITUDE) ||
					intendedUse.equals(QuerySource.INTENDEDUSE_BANDPASS) || 
					intendedUse.equals(QuerySource.INTENDEDUSE_PHASE)) {
					Reference attenuatorValue = Reference.createReference();
					// note that time is in seconds
					attenuatorValue.setCycleTime(Time.createTimeSec(360000.0));
					attenuatorValue.setIntegrationTime(Time.createTimeSec(4.0));
					attenuatorValue.setSubScanDuration(Time.createTimeSec(2.0));
					// default antenna reference
					SkyCoordinates skyCoords = SkyCoordinates.createOffsetCoordinates();
					skyCoords.setSystem(SkyCoordinates.SYSTEM_HORIZON);
					// zero latitude offset, 2 arcmin longitude offset
					skyCoords.setLatitude(Latitude.createLatitude(0.0, Angle.UNIT_ARCMIN));
					skyCoords.setLongitude(Longitude.createLongitude(2.0, Angle.UNIT_ARCMIN));
					attenuatorValue.setReferenceCoordinates(skyCoords);
					fieldSource.addReference(attenuatorValue);
				}
				fieldSource.setName(intendedUse + " calibrator");
				// setupFieldSource sets the source name, not the field source name, so the name
				// set just above is kept.
				setupFieldSource(calibrationTarget, fieldSource);
				fieldSources.add(fieldSource);
			} // atmospheric calibrators get no field source
		}
		return fieldSources;
	}
	
	/**
	 * Filters the goal's calibration target parameters by exact string match on intended use;
	 * returns an empty list when none match.
	 */
	private Collection<CalibrationTargetParameters> getCalibrationTargetParameters(String intendedUse) {
		Collection<CalibrationTargetParameters> calibrationTargetParametersList = new ArrayList<>();
		for (CalibrationTargetParameters ctp : goal.getCalibrationSetupParameters().getCalibrationTargetParameters()) {
			if (ctp.getIntendedUse().equals(intendedUse)) {
				calibrationTargetParametersList.add(ctp);
			}
		}
		return calibrationTargetParametersList;
	}

	/**
	 * setup the field source with static calibration data passed by user
	 * 
	 * @param calibrationTarget
	 * @param fieldSource
	 */
	protected void setupFieldSource(CalibrationTargetParameters calibrationTarget, FieldSource fieldSource) {
		// If explicit source is use then we have true source parameters
		BusinessObject data;
		// Coordinates and velocity are set, as deep copies, only when present; otherwise the field
		// source keeps what it already had.
		if (null != (data = calibrationTarget.gettrueSourceCoordinates())) {
			fieldSource.setSourceCoordinates((SkyCoordinates) data.deepCopy());
		}
		// set if target has non-sidereal motion
		fieldSource.setNonSiderealMotion(calibrationTarget.gettrueNonSiderealMotion());
		// When getNonSiderealMotion is true, the solar system object name serves as both object
		// and source name; otherwise the source name comes from gettrueSourceName.
		if (calibrationTarget.getNonSiderealMotion()) {
			fieldSource.setSolarSystemObject(calibrationTarget.getSolarSystemObject());
			fieldSource.setSourceName(calibrationTarget.getSolarSystemObject());
		} else {
			fieldSource.setSourceName(calibrationTarget.gettrueSourceName());
		}
		if (null != (data = calibrationTarget.gettrueSourceVelocity())) {
			fieldSource.setSourceVelocity((Velocity) data.deepCopy());
		}

		// One SourceProperty per properties entry, holding deep copies of its flux and frequency;
		// an empty list leaves the field source without properties.
		for (CalibrationTargetProperties calibrationTargetProperties : calibrationTarget.getCalibrationTargetProperties()) {

			SourceProperty sourceProperty = SourceProperty.createSourceProperty();
			sourceProperty.setSourceFluxI(calibrationTargetProperties.getFlux().deepCopy());
			sourceProperty.setSourceFrequency(calibrationTargetProperties.getFrequency().deepCopy());
			fieldSource.addSourceProperty(sourceProperty);

		}
	}

	/**
	 * Create the field pattern for calibration targets
	 */
	private PointingPattern getPointingPattern() {
		// A single pointing with one phase center at zero relative offset in longitude and
		// latitude.
		PointingPattern pointingPattern = PointingPattern.createPointingPattern();
		pointingPattern.setType(PointingPattern.TYPE_POINT);
		SkyCoordinates skyCoordinates = SkyCoordinates.createSkyCoordinates(SkyCoordinates.TYPE_RELATIVE);
		skyCoordinates.setLongitude(Longitude.createLongitude(0.0, Longitude.UNIT_ARCMIN));
		skyCoordinates.setLatitude(Latitude.createLatitude(0.0, Latitude.UNIT_ARCMIN));
		pointingPattern.setPhaseCenterCoordinates(new SkyCoordinates[] { skyCoordinates });
		return pointingPattern;
	}

	private FieldSource createCalibratorFieldSource() {
		FieldSource fieldSource = FieldSource.createFieldSource();
		// Each call builds a new pattern, so calibrator field sources never share one pattern
		// object.
		fieldSource.setFieldPattern(getPointingPattern());

		return fieldSource;
	}

	/**
	 * In SYSTEM or SYSTEMALTERNATE selection the system-defined queries are used unchanged.
	 * Otherwise the user's queries for this intent are topped up with default queries until they
	 * number as many as the system-defined ones. Example: one system query and no user query gives
	 * one default query, and one system query with two user queries leaves the two as they are.
	 */
	private Collection<QuerySource> getQuerySource(String intendedUse) {
		Collection<QuerySource> calibratorQuerySourceList = getSystemDefinedQueries(intendedUse);
		Collection<QuerySource> querySourceList = null;
		String key = goal.getCalibrationSetupParameters().getSelection();
		if ((key.equals(CalibrationSetupParameters.SELECTION_SYSTEM) || key.equals(CalibrationSetupParameters.SELECTION_SYSTEMALTERNATE))) {
			querySourceList = calibratorQuerySourceList;
		} else {
			// Otherwise we have an explicity request from the user
			querySourceList = getUserDefinedQueries(intendedUse);
			// Pad the user queries up to the number of system-defined queries
			for (int i = querySourceList.size(); i < calibratorQuerySourceList.size(); i++) {
				// Padding queries use the same defaults as getSystemDefinedQueries: centered on a
				// copy of defaultCenterCoords, a 20 degree radius and at most 40 sources.
				QuerySource querySource = QuerySource.createQuerySource();
				querySource.setIntendedUse(intendedUse);
				// the query center matches the science center coordinates
				querySource.setQueryCenter(defaultCenterCoords.deepCopy());
				querySource.setSearchRadius(Angle.createAngle(20.0, Angle.UNIT_DEG));
				querySource.setMaxSources(40);
				querySourceList.add(querySource);
			}

		}
		return querySourceList;
	}

	/**
	 * Converts each goal query whose intended use matches into a scheduling-block QuerySource
	 * through createQuerySource(querySourceTmp); returns an empty list when none match.
	 */
	private Collection<QuerySource> getUserDefinedQueries(String intendedUse) {
		Collection<QuerySource> querySourceList = new ArrayList<>();
		for (alma.obsprep.bo.obsproject.QuerySource querySourceTmp : goal.getCalibrationSetupParameters().getQuerySource()) {
			if (querySourceTmp.getIntendedUse().equals(intendedUse)) {
				querySourceList.add(QuerySource.createQuerySource(querySourceTmp));
			}
		}

		return querySourceList;
	}

	/**
	 * Returns one default query per occurrence of intendedUse among the goal's calibrator query
	 * intents, so none when the intent is absent.
	 */
	private Collection<QuerySource> getSystemDefinedQueries(String intendedUse) {
		Collection<QuerySource> calibratorQuerySourceList = new ArrayList<>();
		for (String key : ObservingModeExpert.getCalibratorQuerySourceIntents(goal)) {
			if (key.equals(intendedUse)) {
				QuerySource qsource = QuerySource.createQuerySource();
				qsource.setIntendedUse(key);
				// the query center matches the science center coordinates
				qsource.setQueryCenter(defaultCenterCoords.deepCopy());
				qsource.setSearchRadius(Angle.createAngle(20.0, Angle.UNIT_DEG));
				qsource.setMaxSources(40);
				calibratorQuerySourceList.add(qsource);
			}
		} // for each query key
		return calibratorQuerySourceList;
	}
}

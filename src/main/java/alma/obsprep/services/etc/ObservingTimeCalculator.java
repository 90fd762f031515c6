package alma.obsprep.services.etc;

import alma.entity.xmlbinding.obsproject.types.PerformanceParametersTTimingConstraintsTypeType;
import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.bo.enumerations.Antenna;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.obsproject.CalibrationSetupParameters;
import alma.obsprep.bo.obsproject.MonitoringConstraint;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.SpectralScan;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.obsproject.UnableToFindSolutionException;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.schedblock.CalibratorParameters;
import alma.obsprep.bo.schedblock.ObservingGroup;
import alma.obsprep.bo.schedblock.OrderedTarget;
import alma.obsprep.bo.schedblock.PhaseCalParameters;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.calibration.AmplitudeCalObs;
import alma.obsprep.services.calibration.AtmosphericCalObs;
import alma.obsprep.services.calibration.BandpassCalObs;
import alma.obsprep.services.calibration.CalObs;
import alma.obsprep.services.calibration.CalObsProperties;
import alma.obsprep.services.calibration.CalType;
import alma.obsprep.services.calibration.CheckSourceCalObs;
import alma.obsprep.services.calibration.DelayCalObs;
import alma.obsprep.services.calibration.PhaseCalObs;
import alma.obsprep.services.calibration.PointingCalObs;
import alma.obsprep.services.calibration.PolarizationCalObs;
import alma.obsprep.services.calibration.SBTimeEstimateHelper;
import alma.obsprep.services.calibration.SBTimeEstimateHelper.GroupType;
import alma.obsprep.services.calibration.SBTimeEstimateHelper.UnknownObservingGroupTypeException;
import alma.obsprep.services.calibration.SidebandRatioCalObs;
import alma.obsprep.services.experts.Configuration;
import alma.obsprep.services.experts.InvalidConfigurationParametersException;
import alma.obsprep.services.experts.InvalidFrequencyException;
import alma.obsprep.services.experts.SchedBlockExpert;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.SchedBlockPostProcessor;
import alma.obsprep.services.generator.refactored.ScienceGoalSchedBlockGenerator;
import alma.obsprep.services.generator.refactored.obsparams.AtmosphericTimer;
import alma.valuetypes.DataRate;
import alma.valuetypes.Frequency;
import alma.valuetypes.IntTimeSource;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.StorageVolume;
import alma.valuetypes.Time;
import alma.valuetypes.UserSensitivity;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import lombok.NonNull;

import org.apache.commons.jcs.JCS;
import org.apache.commons.jcs.access.CacheAccess;

/**
 * Creates a estimate for the amount of ALMA observing time required for a
 * science goal.
 * 
 */
public class ObservingTimeCalculator extends ETCTimeCalculator implements ObservingTimeCalculatorInterface, Phase1DataRateCalculatorInterface {

	/**
	 * Nominal execution time taken for a pointing calibration in seconds
	 */
	public static final int POINTING_CAL_EXECUTION_TIME_S = 120;
	/**
	 * These caches are static and shared by all instances. Their keys come from Objects.hash, so
	 * two different inputs can collide.
	 */
	private static CacheAccess<Integer, ObsUnitSet> sbOutputCache;
	private static CacheAccess<Integer, TimeDataCache> scienceGoalTimeCache;
	private static CacheAccess<Integer, TimeDataCache> requestedTimeCache;
	private boolean isNoSBGenerationToBePerformed = false;
	
	// This is not static because it depends on the science goal
	private Time OG1ExecutionTime=Time.createTimeSec(0);
	
	/**
	 * The sub-scan latency for ALMA, i.e. the overhead added for each sub-scan.
	 */
	public static final Time SUBSCAN_LATENCY = Time.createTimeSec(1.5);
	
	/**
	 * The scan latency for ALMA, i.e. the time taken to set up a scan.
	 */
	public static final Time SCAN_LATENCY = Time.createTimeSec(10.0);

	/**
	 * SB execution overheads
	 */
	public static Time SB_EXEC_OVERHEAD=Time.createTimeSec(100);
	private Time overheadTimeCalObs = Time.createTimeSec(0);
    
	private final Map<CalType, TimeSummary> calibrationSummaryTimeEstimates = new LinkedHashMap<CalType, TimeSummary>();
	
	//The total calibration slew times for all the calibrations to be executed
	private Time totalCalibrationSlewTimes = Time.createTime();
	
	private Phase1DataRateCalculator phase1DataRateCalculator;

	static {        
            sbOutputCache = JCS.getInstance("obsUnitSetCache");
            scienceGoalTimeCache = JCS.getInstance("scienceGoalTimeCache");
            requestedTimeCache = JCS.getInstance("requestedTimeCache");
	}
	
	/**
	 * This is the FWHM-to-sigma factor of a Gaussian, 2√(2 ln 2) ≈ 2.3548, and sigma is found by
	 * dividing the beamsize factor by it.
	 */
	private static final double FWHM = 2 * Math.sqrt(2 * Math.log(2));

	/**
	 * The time taken to execute an atmospheric calibration
	 */
	private static final Time ATM_CAL_TIME = CalObsProperties.getInstance().getAtmosphericCalTime();
	
	/**
	 * Creates an instance of the Calculator with the specified science goal
	 * @param scienceGoal Science goal for which to estimate time
	 */
	
	public ObservingTimeCalculator(@NonNull ScienceGoal scienceGoal) {
		// The key target parameters are set to index 0 after delegating. A goal with no target
		// parameters leaves them unset.
		this(scienceGoal, Antenna.BEAMSIZE_FACTOR);
		try {
			scienceGoal.setKeyTargetParameters(0);
		} catch (IndexOutOfBoundsException e2) {
			//means there is no target parameters in sciencegoal
		}
		// This replaces the data-rate calculator that the delegated constructor already created.
		phase1DataRateCalculator = new Phase1DataRateCalculator(this, scienceGoal);
	}
	
	/**
	 * Method to create ObservingTimeCalculator instance by the Builder.
	 * @param builder Builder holding the calculator settings
	 */
        
	public ObservingTimeCalculator(Builder builder) {
		this.scienceGoal = builder.scienceGoal;
		this.obsUnitSet = builder.obsUnitSet;
		this.isNoSBGenerationToBePerformed = builder.noSBGeneration;
		
		// No-generation mode is allowed only with a supplied obsUnitSet, because generateSBs
		// returns that set unchanged.
		if(this.isNoSBGenerationToBePerformed && this.obsUnitSet == null)
			throw new NullPointerException("obsUnitSet must not be null if no SB generation is requested");
		
		// A beamsize factor of zero means the builder value was never set, so the antenna default
		// is used.
		if (builder.beamsize_factor != 0.0d)
			beamsizeFactor = builder.beamsize_factor;
		else
			beamsizeFactor = Antenna.BEAMSIZE_FACTOR;
		
		sigma = beamsizeFactor / FWHM;
		
		this.phase1DataRateCalculator = new Phase1DataRateCalculator(this, builder.scienceGoal);
	}
	
	/**
	 * Creates an instance of the Calculator with the specified science goal amd beamsizeFactor. For use internally.
	 * @param scienceGoal Science goal for which to estimate time
	 */
	ObservingTimeCalculator(@NonNull ScienceGoal scienceGoal, double beamsizeFactor) {
		this.obsUnitSet = null;
		this.scienceGoal=scienceGoal;
		this.beamsizeFactor=beamsizeFactor;
		this.sigma= beamsizeFactor / FWHM;
		this.phase1DataRateCalculator = new Phase1DataRateCalculator(this, scienceGoal);
	}

	public int getNumberOfAntennaConfigurations(RequestedArray requestedArray) throws InvalidObsProgramParametersException {
	    // The count starts at 1 for the extended 12-m configuration, and one more is added when a
	    // compact configuration is recommended.
	    int numberOf12mArrays=1;//By default all SGs require the basic 12-m array configuration
	    if (RequestedArray.SEVEN_M.equals(requestedArray))
	    	return 1;//one 7-m array
	    Frequency freq=scienceGoal.getRepresentativeFrequencyInSky().deepCopy();
	    
	    SchedBlockExpert.RequiredConfigurations requiredConfigurations;
		try {
			requiredConfigurations = SchedBlockExpert.getRecommended12mConfigurations(scienceGoal, freq);
		} catch (InvalidConfigurationParametersException e) {
			throw new InvalidObsProgramParametersException(e);
		}
		if (requiredConfigurations.has12mCompactConfiguration())
			numberOf12mArrays++;
	    return numberOf12mArrays;
	}
	
	@Override
	public Time getTimeForSecond12mCompactArray(@NonNull Time timeFor12mExtendedArray, boolean applyPolarisationAdjustment) throws InvalidObsProgramParametersException {
		return getTimeForSecond12mCompactArray(timeFor12mExtendedArray, applyPolarisationAdjustment, true);
	}
	
	
	/** 
	 * Returns the required time per SB execution for the 12-m compact array 
	 * notionally required (missing-flux recovery). 
	 * If the observation is VLBI then the time value returned is 
	 * zero.
	 * 
	 */
	@Override
	public Time getTimeForSecond12mCompactArray(@NonNull Time timeFor12mExtendedArray, boolean applyPolarisationAdjustment, boolean factorInTimeConstraints) throws InvalidObsProgramParametersException {
		try{
			if(scienceGoal.getObsProposal().isVLBI())
				return (Time.createTime());
		}catch(UnknownEntityException e){
			throw new InvalidObsProgramParametersException (e);
		}
		
		// updates the calibration timings (e.g. OG1ExecutionTime) used below
		getTotalRequestedTime(Array.ARRAY_12M);
		
		final double multiplier=Configuration.getArrayTimeMultiplier(Configuration.MultiplierEnumType.COMPACT12M, scienceGoal);	
		if (multiplier==0.0)
			return Time.createTimeSec(0.0);//not needed (conservative)
		
		PerformanceParameters params = scienceGoal.getPerformanceParameters();
        // For a simultaneous 12-m/7-m goal, no separate compact-array time is added.
        if (params.getIsSimultaneous12and7()) return Time.createTimeSec(0.0); // the science time for the 12-m is also the science time for the 7-m
		final boolean ignoreGivenTMinus1Time = params.getNeedsMoreTime();

		if (ignoreGivenTMinus1Time && params.getDesiredTime() == null) {
			throw new InvalidObsProgramParametersException("Time override time has not been defined but requested");
		}
		final Time requestedTime;
		if (ignoreGivenTMinus1Time) {
			requestedTime = params.getDesiredTime().deepCopy();
		}
		else {
			requestedTime = timeFor12mExtendedArray.deepCopy();
		}

		Time timeForSecondArray=(Time) requestedTime.multiply(multiplier);

		//calculate result
		if(timeForSecondArray.isLessThan(OG1ExecutionTime) && ignoreGivenTMinus1Time == false) { 
			//This corresponds to the case where the calibration part will not be hit
			if (applyPolarisationAdjustment) {
				// The flag is inverted relative to its name: when it is true, the time is returned
				// without the visit or monitoring scaling; when it is false, that scaling is
				// applied.
				return factorInTimeConstraints ? adjustForFullPolarization(OG1ExecutionTime) : factorInTimeConstrainedObserving(adjustForFullPolarization(OG1ExecutionTime), Array.ARRAY_12M);
			} else {
				return factorInTimeConstraints ? OG1ExecutionTime : factorInTimeConstrainedObserving(OG1ExecutionTime, Array.ARRAY_12M);
			}
		} else {//multiplier*requestedTime
			if (applyPolarisationAdjustment) {
				return factorInTimeConstraints ? adjustForFullPolarization(timeForSecondArray) : factorInTimeConstrainedObserving(adjustForFullPolarization(timeForSecondArray), Array.ARRAY_12M);
			} else {
				return factorInTimeConstraints ? timeForSecondArray : factorInTimeConstrainedObserving(timeForSecondArray, Array.ARRAY_12M);
			}
		}
	}
	
	
	/**
	 * Returns the total requested time for the given array
	 * taking into account the time for the second 12-m configuration and the total 12-m or ACA array time.
	 * Note that the total requested time considers all visits. Warnings in the 
	 * validation code should warn users if they specify unrealistic exec counts.
         * @return time + overhead time
	 */
	@Override
	public Time getRequestedTimeForAllConfigurations(@NonNull Array array,
			boolean isOverheadsToBeIncluded) throws InvalidObsProgramParametersException {
		PerformanceParameters perfParams = scienceGoal.getPerformanceParameters();
		boolean isSolarScienceGoal = false;
		try {
			isSolarScienceGoal = scienceGoal.isSolarScienceGoal();
		} catch (UnknownEntityException e) {
			throw new InvalidObsProgramParametersException(e);
		}
		if (array.equals(Array.ARRAY_12M)) { 
			Time requestedInt=Time.createTimeSec(0);
			// The user's override applies only to non-solar goals. A solar goal always takes the
			// computed time.
			if (perfParams.getNeedsMoreTime() && !(isSolarScienceGoal))
				requestedInt=perfParams.getDesiredTime().deepCopy();
			else 
				requestedInt=getTotalRequestedTime(Array.ARRAY_12M, true, false, isOverheadsToBeIncluded);
			Time timeForSecondArray=getTimeForSecond12mCompactArray(requestedInt, true, true);
			// Each configuration's time is raised to the polarisation minimum on its own before
			// the two times are summed.
			Time totalReqTimeAll12mOnSource=(Time) adjustForFullPolarization(requestedInt).plus(adjustForFullPolarization(timeForSecondArray));
			return factorInTimeConstrainedObserving(totalReqTimeAll12mOnSource, array);
		}
		else { 
			// The 7-m array or the TP array case
			 Time totalReqTimeAllOnSource = getTotalRequestedTime(array, true, false, isOverheadsToBeIncluded);
			 return factorInTimeConstrainedObserving(totalReqTimeAllOnSource, array);
		}
	}
	
	/**
	 * Utility method to apply full polarization
	 * @param requestedTime Requested time
	 * @return full polarization adjusted time
	 */
	@Override
	public Time adjustForFullPolarization(@NonNull Time requestedTime) {
		// if full-polarization is requested, the time per SB has to be at least 
		// the policy minimum for polarisation SBs
		final Time minPolarizationTime = AlmaPolicies.getInstance().getMinTimeForPolarisationSB();
		// Only a positive time below the policy minimum is raised, and only for full polarisation.
		// Zero stays zero.
		if((requestedTime.isGreaterThan(Time.createTimeSec(0)) && 
				scienceGoal.getSpectralSetupParameters().isFullPolarisation() &&
				requestedTime.isLessThan(minPolarizationTime)))
			return minPolarizationTime.deepCopy();
		return requestedTime.deepCopy();
	}
	
	/**
	 * Returns the theoretical amount of time required to reach the desired sensitivity.
	 * This is not equal to the amount of time on source per SB since this typically
	 * has to be adjusted to match the system time constraints e.g. minimum time per SB and any
	 * SB overheads
	 * @param array Array for which to determine the on-source time
	 * @return Theoretical on-source time for the SG
	 */
	
	@Override
	public Time getTheoreticalOnSourceTimeForArray(@NonNull Array array) throws InvalidObsProgramParametersException {
		Time timeOnSource;
		PerformanceParameters perfParams = scienceGoal.getPerformanceParameters();
		Time ontime=Time.createTimeSec(0);
		if (perfParams.getNeedsMoreTime())
			ontime=perfParams.getDesiredTime().deepCopy();
		else
			 ontime=getTotalOnSourceTime(array, true);
		//PERFORM FURTHER MANIPULATIONS (MULTIPLE VISITS)
		timeOnSource=factorInTimeConstrainedObserving(ontime,array);
		return timeOnSource;
	}
	
	/**
	 * Updates the user-requested time per visit to cater for any multiple visits or
	 * monitoring time.
	 * @param userRequestedTime Time as requested by the user
	 * @param array Array to which this requested time is to be applied
	 * @return If the SG is a single-visit, the userRequestedTime is returned. For
	 *         multiple visits the user requested time is multiplied by the number
	 *         of visits. For continuous monitoring, the summed monitoring lengths are returned.
	 */
	
	private Time factorInTimeConstrainedObserving(@NonNull Time userRequestedTime, @NonNull Array array) {
		Time requestedTimeCopy=userRequestedTime.deepCopy();
		PerformanceParameters perfParams=scienceGoal.getPerformanceParameters();
		Integer visits=1;
		Integer monitorLengths=0;
		Time totalMonitorTime=Time.createTimeSec(0);
		if (perfParams.getIsTimeConstrained()){
			if (perfParams.getTimingConstraintsType()!=null){
				if (perfParams.getTimingConstraintsType().equals(PerformanceParametersTTimingConstraintsTypeType.MULTIPLEVISITS.toString())){
					visits=perfParams.getVisitConstraintCount();
				}
				else if (perfParams.getTimingConstraintsType().equals(PerformanceParametersTTimingConstraintsTypeType.CONTINUOUSMONITORING.toString())){
					MonitoringConstraint[] mc=perfParams.getMonitoringConstraint();
					for(MonitoringConstraint m: mc){
						totalMonitorTime.aggregate(adjustForFullPolarization(m.getMonitoringLength()));
					}
					monitorLengths=perfParams.getMonitoringConstraint().length;
				}
			}
		}
		// Multiple visits multiply the time by the visit count. Continuous monitoring replaces the
		// time with the sum of the monitoring lengths, each of which is polarisation-adjusted.
		// With a single visit, the time is returned unchanged.
		if (visits>1) 
			requestedTimeCopy=(Time)requestedTimeCopy.multiply(visits);
		else if (monitorLengths>0)
			requestedTimeCopy=totalMonitorTime;
		return requestedTimeCopy;
	}
	
	/**
	 * Generates the observing scripts i.e. sched blocks required to observe a particular observing
	 * program. These are then assigned execution counts
	 * @param goal {@link ScienceGoal} for which to generate the SBs
	 * @throws InvalidObsProgramParametersException
	 */
	
	@Override
	public ObsUnitSet generateSBs(@NonNull ScienceGoal goal) throws InvalidObsProgramParametersException {
		// In no-generation mode, the SBs given to the builder are returned and the goal argument
		// is ignored.
		if (isNoSBGenerationToBePerformed)
			try {
                if (obsUnitSet == null)
                    throw new java.lang.NullPointerException("Illegal argument. The argument cannot be null: obsUnitSet");
                return obsUnitSet;
            } catch (java.lang.NullPointerException e) {
                throw e;
            }
		
		// The cache key is the hash of the goal's XML, so goals with the same XML share the
		// generated SBs through the process-wide cache.
		final Integer hashKey = Objects.hash(goal.toXml());
		// A cache hit leaves obsUnitSet pointing to the cached instance, so the same instance is
		// shared with other calculators.
		obsUnitSet = sbOutputCache.get(hashKey);
		if (obsUnitSet != null) {
			logger.fine("Using cached SBs");
			return obsUnitSet;
		}
                
		logger.fine("Cache miss - generating SBs"); 
		logger.fine("Generating SBs for "+System.identityHashCode(this));
		obsUnitSet = ObsUnitSet.createObsUnitSet();
		final ScienceGoalSchedBlockGenerator wizard;
		wizard = new ScienceGoalSchedBlockGenerator(
				goal,
				obsUnitSet,
				false);
		try {
			wizard.generate();
		} catch (WizardSBGenerationException e) {
			logger.warning("Unable to create SBs in OTC: " + e.getMessage());
			throw new InvalidObsProgramParametersException(e);
		}
		if (logger.fine()) {
			int i=0;
			try {
				logger.fine("SBs generated for "+System.identityHashCode(this));
				logger.fine("No of sched-blocks created : "+obsUnitSet.findSchedBlocks().size());
				for (SchedBlock sb : obsUnitSet.findSchedBlocks()) {
					if (sb.is12mExtendedArraySB()) {
						i++;
						logger.fine("12m schedblock executed : "+ sb.getSchedBlockControl().getExecutionCount()+" times");
					}
				}
				logger.fine("Total number of 12m sched blocks : "+i+"\n---------------------");
			} catch (UnknownEntityException e) {
				//Do nothing
			}
		}
                
		sbOutputCache.put(hashKey, obsUnitSet);
		return obsUnitSet;
	}
	
	/**
	 * Returns the on-source overheads (sub-scan latencies and SB execution overheads) for the
	 * specified observing array and science goal
         * @param firstSBOnly TRUE if only the first matching SB is to be considered
	 */
	
	@Override
	public Time getOnSourceOverheadsTime(Boolean firstSBOnly, @NonNull Array array) throws InvalidObsProgramParametersException {
		//IMPORTANT - generate SBs must always be called before any of the time-related methods are used

		int totalSubScans = 0;
		int sbExecutions = 0;
		generateSBs(scienceGoal);
		Time totalOnSourceTime = Time.createTimeSec(0);
                
		try {
			final List<SchedBlock> schedBlocks = obsUnitSet.findSchedBlocks();
			for (SchedBlock sb : schedBlocks) {
				switch (array) {
				case ARRAY_7M:
					if (!sb.isACA7mArraySB()) continue;
					break;
				case ARRAY_12M:
					if (!sb.is12mExtendedArraySB()) continue;
					break;
				default:
					// ARRAY_TP is rejected here, so total power overheads must go through
					// getOverheadTimes.
					throw new IllegalArgumentException("Can only deal with the ACA 7-m and the 12-m array types");
				}

				sbExecutions += sb.getSchedBlockControl().getExecutionCount();
				for (ObservingGroup og : sb.getObservingGroup()) {
					GroupType groupType;
					try {
						groupType = SBTimeEstimateHelper.getGroupType(og.getName());
					} catch (UnknownObservingGroupTypeException e) {
						throw new InvalidObsProgramParametersException(e);
					}
					if (groupType.equals(GroupType.SCIENCE)) {
						for (OrderedTarget ot : og.getOrderedTarget()) {
							for (ScienceParameters sp : ot.getTarget().getScienceParametersList()) {
								//- get the subscan time
								//- scale the integration time by the number of executions of this SB
								//- divide the number above by the subscan time, rounding up
								int executionCount = sb.getSchedBlockControl().getExecutionCount();
								// The integration time is scaled by the execution count and then
								// divided by the sub-scan duration, rounding up. Example: 300 s
								// times 2 executions over a 60 s sub-scan gives 10 sub-scans.
								int subScanCount = (int)Math.ceil(((IntTimeSource)((IntTimeSource)sp.getIntegrationTime().multiply(executionCount)).divide(sp.getSubScanDuration().getContentInDefaultUnits())).getContent());
								totalSubScans += subScanCount;
								totalOnSourceTime.aggregate(((IntTimeSource)sp.getIntegrationTime().multiply(executionCount)).getTime());
							}
						}
					}
				}

				if (firstSBOnly) {
					break;
				}
			}
		} catch (UnknownEntityException e) {
			throw new InvalidObsProgramParametersException(e);
		}

		logger.fine("Total subscan latency overhead time : " + SUBSCAN_LATENCY.multiply(totalSubScans));
		logger.fine("Total SB exec overheads : " + SB_EXEC_OVERHEAD.multiply(sbExecutions));
                logger.fine("Total onsource overheads : " + ((Time)SUBSCAN_LATENCY.multiply(totalSubScans)).plus((Time)SB_EXEC_OVERHEAD.multiply(sbExecutions)));
                logger.fine("Total on source time is : " + totalOnSourceTime);
                // This returns only the overheads: 1.5 s per sub-scan plus 100 s per SB execution.
                // totalOnSourceTime is used only for logging.
                return (Time) ((Time)SUBSCAN_LATENCY.multiply(totalSubScans)).plus((Time)SB_EXEC_OVERHEAD.multiply(sbExecutions));
	}
	
	/**
	 * Returns the total on source time for all the pointings of the target
	 * @param array Array for which to determine the on-source time
	 * @param tp Target parameters to consider
	 */
	private Time getTotalOnSourceTimeForTarget(@NonNull Array array, @NonNull TargetParameters tp, boolean applyMinimumPerSB) throws InvalidObsProgramParametersException {
		Time totalOnSourceTime;
		Integer totalNoOfPointings=tp.getNumberOfPointings(array.equals(Array.ARRAY_12M) ? array : Array.ARRAY_7M);
		totalOnSourceTime = ((Time)getSinglePointOnSourceTime(array, tp, applyMinimumPerSB).multiply(totalNoOfPointings));
		return totalOnSourceTime;
	}

	/**
	 * Estimates the total science time for the first ObservingUnitSet. This can be
	 * visit 1 for interferometric science goals. For multiple ObservingUnitSets,
	 * only the first will be processed
	 * @param isForFirstVisitOnly TRUE if only the first Observing Unit Set is being considered
	 * @param array Indicates the total time for a particular array
	 * @return Integration time for all the ObservingUnits for the given array in the first Observing Unit Set
	 * @throws UnknownEntityException
	 */
	public Time getTotalArraySBScienceIntegrationTime(@NonNull Boolean isForFirstVisitOnly, @NonNull Array array) throws InvalidObsProgramParametersException, UnknownEntityException {
		final Time totalScienceIntegrationTime = Time.createTime(0.0, Time.UNIT_MIN);
		final List<SchedBlock> schedBlocks;

		generateSBs(scienceGoal);

		ObsUnitSet theOUS = obsUnitSet;

		if (isForFirstVisitOnly && !this.isNoSBGenerationToBePerformed) { 
			if (obsUnitSet.getObsUnitSetCount() == 0) {
				throw new InvalidObsProgramParametersException("Unable to locate the OUS containing the first visit");
			}
			else {
				theOUS = obsUnitSet.getObsUnitSet(0);
			}
		}
		logger.fine("Number of schedblocks found in OUS : "+theOUS.findSchedBlocks().size());
		schedBlocks = theOUS.findSchedBlocks();

		for (SchedBlock sb : schedBlocks) {
			switch (array) {
			case ARRAY_7M:
				if (!sb.isACA7mArraySB()) continue;
				break;
			case ARRAY_12M:
				if (!sb.is12mExtendedArraySB()) continue;
				break;
			case ARRAY_TP:
				if (!sb.isTotalPowerScienceSB()) continue;
				break;
			default:
				throw new IllegalArgumentException("Unknown array specified : " + array);
			}

			int scaleFactor = sb.getSchedBlockControl().getExecutionCount();
			for (Target target : sb.getScienceTargets()) {
				// Only the first science parameters set is used
				Time integrationTime = target.getFirstScienceParameters().orElseThrow(WizardSBGenerationException::new).getIntegrationTime().getTime();
				integrationTime = (Time) integrationTime.multiply(scaleFactor, true);
				totalScienceIntegrationTime.aggregate(integrationTime);
			}
		}

		return Time.createTimeSec(totalScienceIntegrationTime.getSecs());
	}
	
	@Override
	public Time getTotalOnSourceTime(@NonNull Array array, boolean applyMinimumPerSB) throws InvalidObsProgramParametersException {
		Time totalOnSourceTime=Time.createTime();
		for (TargetParameters tp : scienceGoal.getTargetParameters()) {
			Time test=getTotalOnSourceTimeForTarget(array, tp, applyMinimumPerSB);
			totalOnSourceTime.aggregate(test);
		}
		if(scienceGoal.getSpectralSetupParameters().isSpectralScan()){
			SpectralScan.SpectralScanTunings tunings;
			try {
				tunings = scienceGoal.getSpectralSetupParameters().getSpectralScan().getTunings();
			} catch (UnableToFindSolutionException e) {
				throw new InvalidObsProgramParametersException("Cannot determine spectral scan solution", e);
			}
			totalOnSourceTime=(Time)totalOnSourceTime.multiply(tunings.getNumberOfTunings().intValue());
		}
		
		final Time minTimeOnSourcePerSB = AlmaPolicies.getInstance().getMinTimeOnSourcePerSB();
		if(applyMinimumPerSB && totalOnSourceTime.isLessThan(minTimeOnSourcePerSB))
			return minTimeOnSourcePerSB.convertToFriendlyUnit();
		
        return totalOnSourceTime;
	}

	/**
	 * Returns the total requested time for a single visit for the given array
	 */
	@Override
	public Time getTotalRequestedTime(@NonNull Array array) throws InvalidObsProgramParametersException {
		try {
			final boolean isSolarScienceGoal = this.scienceGoal.isSolarScienceGoal();
			if (!this.scienceGoal.getObsProposal().isVLBI() && !isSolarScienceGoal) {
				PerformanceParameters perfParams = scienceGoal.getPerformanceParameters();
				switch (array) {
				case ARRAY_7M:
					// A sensitivity of zero or below is rejected before estimating, because the
					// time grows as the sensitivity shrinks.
					if (perfParams.getDesiredACASensitivity().getContentInUnits(UserSensitivity.UNIT_MJY) <= 0)
						throw new InvalidObsProgramParametersException("Desired sensitivity for a science goal must be a positive value");
					break;
				case ARRAY_12M:
					if (perfParams.getDesiredSensitivity().getContentInUnits(UserSensitivity.UNIT_MJY) <= 0)
						throw new InvalidObsProgramParametersException("Desired sensitivity for a science goal must be a positive value");
					break;
				case ARRAY_TP:
					if (perfParams.getDesiredTPSensitivity().getContentInUnits(UserSensitivity.UNIT_MJY) <= 0)
						throw new InvalidObsProgramParametersException("Desired sensitivity for a science goal must be a positive value");
					break;
				default:
					break;
				}
			}
		} catch (UnknownEntityException | NullPointerException e) {
			Log.logger(ObservingTimeCalculator.class).warning("Unable to check that project is a VLBI project " );
			throw new InvalidObsProgramParametersException("Unable to check that project is a VLBI project " );
		}

		return getTotalRequestedTime(array, false, false, true);
	}

	/**
	 * Returns the specified overheads depending on the specified EnumSet.
	 * @param isForFirstVisitOnly Set to TRUE if the user wishes to include the overheads for the first visit only
	 * @param overHeadsToInclude Types of overheads to include. See the {@link Overheads}.
	 * @param array Antenna array for which to determine the overheads
	 * @param tp {@link TargetParameters} for which to determine the overheads
	 * @return Time object
	 */
	@Override
	public Time getOverheadTimes(@NonNull Boolean isForFirstVisitOnly, @NonNull EnumSet<Overheads> overHeadsToInclude, @NonNull Array array, @NonNull TargetParameters tp) throws InvalidObsProgramParametersException {
		if (overHeadsToInclude.isEmpty()) return Time.createTimeSec(0);
		
		if (array.equals(Array.ARRAY_TP)) {
			// TP overheads are delegated entirely to the TP calculator.
			TotalPowerObservingTimeCalculator tpCalculator = new TotalPowerObservingTimeCalculator(scienceGoal, this);
			Time totalTime = Time.createTime();
			try {
				totalTime = tpCalculator.getOverheadTimes(isForFirstVisitOnly, overHeadsToInclude);
			} catch (TotalPowerObservingTimeCalculator.UnableToGenerateTPTimeEstimateException | UnknownEntityException e) {
				throw new InvalidObsProgramParametersException(e);
			}
			return totalTime;
		}
		
		Time totalCalibExecutionTime = Time.createTime(0.0, Time.UNIT_MIN);
		Time totalOnSourceOverheads = Time.createTime(0.0, Time.UNIT_MIN);
		Time totalCalibObsOverheads = Time.createTime(0.0, Time.UNIT_MIN);
		//TODO: calculate calibration slew times only for the calibrations and not all?
		Time totalCalibSlewTime = Time.createTime(0.0, Time.UNIT_MIN);
		
		// should change this to return a data structure that holds the 
		// sbs generated for the given array
		// this would save having to regenerate the sbs each time
		if (overHeadsToInclude.contains(Overheads.CALIBRATIONEXECTIMES)) {
			try {
				// A source that is never visible leaves the calibration execution time at zero.
				totalCalibExecutionTime=getCalibrationExecutionTimeStats(isForFirstVisitOnly, array, tp, false,()->getSBsViaSBGeneration());
			} catch (SourceNeverVisibleException e) {
				// ignored
			}
		} else {
			try {
                                /* This is needed as this function caches the value and is
                                 * called within getTotalRequestedTime */
				getCalibrationExecutionTimeStats(isForFirstVisitOnly, array, tp, false,()->getSBsViaSBGeneration());
			} catch (SourceNeverVisibleException e) {
				// ignored
			}                        
		}
		
			// The on-source overheads must be read after the calibration stats have been run,
			// because the overhead and slew getters read state set by that call.
			if (overHeadsToInclude.contains(Overheads.ONSOURCEOVERHEADS))
				totalOnSourceOverheads = getOnSourceOverheadsTime(isForFirstVisitOnly, array);
		if (overHeadsToInclude.contains(Overheads.CALIBRATIONOVERHEADS))
			totalCalibObsOverheads=getOverheadTimeForCalObs();
		if (overHeadsToInclude.contains(Overheads.CALIBRATIONSLEWTIME))
			totalCalibSlewTime = getCalibrationSlewTimes();	
		
    	Time totalCalculatedSBExecutionTimes = Time.createTime(0.0, Time.UNIT_MIN);
    	totalCalculatedSBExecutionTimes=(Time)((Time)((Time)((Time)totalCalculatedSBExecutionTimes.plus(totalOnSourceOverheads)).plus(totalCalibExecutionTime)).plus(totalCalibObsOverheads)).plus(totalCalibSlewTime);
		return (totalCalculatedSBExecutionTimes);
	}
	 
	private Time getCalibrationSlewTimes() {
		return (totalCalibrationSlewTimes.deepCopy());
	}

	@Override
	public Time getTotalRequestedTime(@NonNull Array array, @NonNull Boolean isForFirstVisitOnly,
			@NonNull Boolean isTM2TimeRequired, @NonNull Boolean isOverheadsToBeIncluded) throws InvalidObsProgramParametersException {
	    	
		if (!array.equals(Array.ARRAY_12M) && (isTM2TimeRequired.booleanValue())) 
			throw new IllegalArgumentException("Cannot request the 12-m compact time if the array is not set to 12-m");

                // Re-use the result cached for the same inputs
                final Integer hashKey = Objects.hash(array, isForFirstVisitOnly, isTM2TimeRequired, isOverheadsToBeIncluded, scienceGoal.toXml());

                TimeDataCache timeDataCache = requestedTimeCache.get(hashKey);
        
                
                // A cache hit is used only once this calculator has its own calibration summaries.
                // A fresh instance recalculates, so that its summaries get filled.
                if (  timeDataCache != null && calibrationSummaryTimeEstimates.isEmpty() == false ) {
                        timeDataCache.restoreTimeData(this);
                        return timeDataCache.getRequestedTime().deepCopy();
                }
		
		PerformanceParameters performanceParameters= scienceGoal.getPerformanceParameters();
		if (performanceParameters == null) {
			throw new java.lang.NullPointerException("Illegal argument. The argument cannot be null: performanceParameters");
		}
		
		final boolean isTPRequested = array.equals(Array.ARRAY_TP);

		// stand-alone ACA SGs which do not use total power need no TP time
		final boolean isStandAloneACA = this.scienceGoal.isStandAloneACA();
		final boolean isTPToBeUsed = this.scienceGoal.getPerformanceParameters().getUseTP();
		// A stand-alone ACA goal that does not use TP needs no TP time, so zero is returned and
		// nothing is cached.
		if (isStandAloneACA && isTPRequested && !isTPToBeUsed) {
			return Time.createTime();
		}
			
		boolean isSolarScienceGoal = false;
		try {
			isSolarScienceGoal = this.scienceGoal.isSolarScienceGoal();
		} catch (UnknownEntityException e) {
			throw new InvalidObsProgramParametersException("Unable to determine if a solar science goal" + e.getMessage());
		}

		final Time totalRequestedTimewithPolarizationCheck;
		if (isSolarScienceGoal) {
			totalRequestedTimewithPolarizationCheck = getSolarExecutionTime(this.scienceGoal, isForFirstVisitOnly.booleanValue(), array);
		}
		else {
			boolean isVLBI = false;
			try {
				// This reads the VLBI flag through a static call on ObsProposal, not through this
				// goal's proposal. A lookup failure counts as not VLBI.
				isVLBI = ObsProposal.isVLBIRelated();
			} catch (UnknownEntityException e) {
				Log.logger(ObservingTimeCalculator.class).warning("Unable to determine if VLBI");
			}

			Time totalRequestedTime;
			if (isVLBI && performanceParameters.getNeedsMoreTime()) {
				Time t= performanceParameters.getDesiredTime();
				if(t==null)
					throw new InvalidObsProgramParametersException("Override time is not specified when expected");
				totalRequestedTime =t.deepCopy();
			}
			else if (isTPRequested) {
				totalRequestedTime = calculateTPTotalTime(isForFirstVisitOnly, isOverheadsToBeIncluded);
			}
			else {
				totalRequestedTime = calculateInterferometricTotalTime(isForFirstVisitOnly, isOverheadsToBeIncluded, array);
			}
			
			// When the compact-array time is requested, it replaces the extended-array time rather
			// than being added to it.
			if (isTM2TimeRequired) {
				totalRequestedTime = getTimeForSecond12mCompactArray(totalRequestedTime, true, true);
			}
			totalRequestedTimewithPolarizationCheck = adjustForFullPolarization(totalRequestedTime);
		}
		
		TimeDataCache.TimeDataCacheBuilder tdcBuilder = TimeDataCache.builder();
                
                // The timing side effects are cached together with the result, so that a later hit
                // can restore them into this calculator.
                tdcBuilder.OG1ExecutionTime(OG1ExecutionTime.deepCopy())
                                        .overheadTimeCalObs(overheadTimeCalObs.deepCopy())
                                        .requestedTime(totalRequestedTimewithPolarizationCheck.deepCopy())
                                        .totalCalibrationSlewTime(totalCalibrationSlewTimes.deepCopy());
                
                requestedTimeCache.put(hashKey, tdcBuilder.build());
        
        
        return totalRequestedTimewithPolarizationCheck.deepCopy();
	}
	
	
	/**
	 * Returns the total execution time for the total power array.
	 * @param isForFirstVisitOnly TRUE if only the first visit is being processed
	 * @param isOverheadsToBeIncluded TRUE if the overheads are to be included in the time calculations
	 * @return Total time
	 * @throws InvalidObsProgramParametersException
	 */
	
	private Time calculateTPTotalTime(boolean isForFirstVisitOnly, boolean isOverheadsToBeIncluded) throws InvalidObsProgramParametersException {
		TotalPowerObservingTimeCalculator calculator = new TotalPowerObservingTimeCalculator(scienceGoal, this);
		Time totalTime = Time.createTime();
		try {
			totalTime = calculator.getTotalTPExecutionTime(isForFirstVisitOnly, isOverheadsToBeIncluded);
		} catch (UnknownEntityException | TotalPowerObservingTimeCalculator.UnableToGenerateTPTimeEstimateException e) {
			throw new InvalidObsProgramParametersException(e);
		}
		return totalTime;
	}
	
	/**
	 * Returns the total requested time for an interferometric array.
	 * 
	 * @param isForFirstVisitOnly TRUE if only the first visit is being processed
	 * @param isOverheadsToBeIncluded TRUE if the overheads are to be included in the time calculations
	 * @param interferometricArray Array type for which to determine the total time
	 * @return Total time
	 * @throws InvalidObsProgramParametersException 
	 */
	
	private Time calculateInterferometricTotalTime(@NonNull Boolean isForFirstVisitOnly, @NonNull Boolean isOverheadsToBeIncluded, @NonNull Array interferometricArray) throws InvalidObsProgramParametersException {
		if (interferometricArray.equals(Array.ARRAY_TP)) {
			throw new IllegalArgumentException("Illegal argument: interferometricArray.equals(Array.ARRAY_TP) (" + interferometricArray.equals(Array.ARRAY_TP) + ") did not pass the test: interferometricArray.equals(Array.ARRAY_TP) test");
		}

		Time totalRequestedTime = Time.createTime();
		try {
			// If the on-source time cannot be found, it is left at zero and only the overheads are
			// returned.
			Time totalOnSourceTimeFromSBGenerator = getTotalArraySBScienceIntegrationTime(isForFirstVisitOnly, interferometricArray);
			totalRequestedTime = totalOnSourceTimeFromSBGenerator;
			logger.fine("Total time on source from OTC is "+getTotalOnSourceTime(interferometricArray, true) + " - Total time on source from SB generator is " + totalOnSourceTimeFromSBGenerator);
		} catch (UnknownEntityException e) {
			logger.warning("Unable to established the TOS for the " + interferometricArray + " array");
		}

		EnumSet<Overheads> overheads = EnumSet.of(Overheads.CALIBRATIONEXECTIMES, Overheads.CALIBRATIONOVERHEADS, Overheads.ONSOURCEOVERHEADS, Overheads.CALIBRATIONSLEWTIME);

		// Without overheads, only the calibration execution times are added to the on-source time.
		if (!isOverheadsToBeIncluded)
			overheads = EnumSet.of(Overheads.CALIBRATIONEXECTIMES);

		final TargetParameters soleTargetParameters =scienceGoal.getSoleTargetParameters();

		final Time overheadTimes = getOverheadTimes(isForFirstVisitOnly, overheads, interferometricArray, soleTargetParameters);

		final Time totalTimeWithOverheads = (Time) totalRequestedTime.plus(overheadTimes);

		logger.info(
				"For inputs " + 
						"[  requested time : " + totalRequestedTime + 
						" , isForFirstVisitOnly : " + isForFirstVisitOnly + 
						" , overheadsToCalculate : " + overheads +
						" , interferometricArray : " + interferometricArray  +
						" , scienceGoal.getSoleTargetParameters() : " + soleTargetParameters +
					"] " + "Result is : " + totalTimeWithOverheads);
		return totalTimeWithOverheads;
	}
	
	/**
	 * Estimates the execution time for a solar science goal. If skipTimeConstraints is FALSE,
	 * the time is recalculated to take into account the time constraints (e.g. multiple visits)
	 * that may have been set.
	 * @param skipTimeConstraints TRUE if time constraints are to be ignored
	 * @param array 12 m or total power array required
	 * @return Solar execution time for the MJD specified
	 */
	Time getSolarExecutionTime(@NonNull ScienceGoal scienceGoal, boolean skipTimeConstraints, @NonNull Array array) {
		// A solar goal has no 7-m time. For the other arrays, the desired time is passed as the
		// MJD for the calculator.
		if (array.equals(Array.ARRAY_7M))
			return Time.createTime();
		
		SolarExecutionTimeCalculator calc = new SolarExecutionTimeCalculator();
		final Time mjdTime = scienceGoal.getPerformanceParameters().getDesiredTime().deepCopy();
		final int receiverBand = scienceGoal.getReceiverBand().getNumber();
		final int numSBs = scienceGoal.getTargetParametersCount();
		
		final SolarExecutionTimeCalculator.SolarExecutionTimeResult result = calc.calculateSolarIntegrationTimes(mjdTime, receiverBand, numSBs);
		
		Time acrossAllSBs = null;
		if (array.equals(Array.ARRAY_TP)) {
			acrossAllSBs = result.t_tp_SB;
		}
		else if (array.equals(Array.ARRAY_12M)) {
			acrossAllSBs = result.t_int_SB;
		}
		// The skipTimeConstraints flag is inverted relative to its name: when it is true, visits
		// and monitoring are applied; when it is false, they are skipped.
		if (!skipTimeConstraints) {
			acrossAllSBs = factorInTimeConstrainedObserving(acrossAllSBs, array);
		}
		return acrossAllSBs;
	}
	
	/**
	 * Returns the calibration time summaries per calibration type, as collected by the
	 * last calibration time estimate.
	 * @return Unmodifiable map of calibration types to their time summaries
	 */
	
	public Map<CalType, TimeSummary> getCalibrationTimeSummary() {
		return Collections.unmodifiableMap(this.calibrationSummaryTimeEstimates);
	}
	
	public int getNumRetunings(){
		return numRetunings;
	}
	
	/**
	 * Returns the calibration observing overheads (actual time spent on calibration
	 * observations) for the first visit only
	 * @return Observing time in Time object
	 */
	
	@Override
	public Time getOverheadTimeForCalObs() {
		return overheadTimeCalObs.deepCopy();
	}

	/**
	 * Indicates whether a 12-m SB is to be processed: 12-m extended array SBs always are,
	 * 12-m compact array SBs only if they are the only SB.
	 * @param schedBlock {@link SchedBlock} object representing the sched block
	 * @param schedBlocks List of {@link SchedBlock} objects currently known to this calculator
	 * @return TRUE if the SB is to be processed
	 */
	
        private boolean isTMSBToBeProcessed(@NonNull SchedBlock schedBlock, @NonNull List<SchedBlock> schedBlocks) {
            boolean toBeProcessed = false;
            if (schedBlock.is12mExtendedArraySB() || schedBlock.is12mCompactArraySB()) {
                if (schedBlock.is12mExtendedArraySB()) {
                    toBeProcessed = true;
                } else if (schedBlocks.size() == 1 && schedBlock.is12mCompactArraySB()) {
                    toBeProcessed = true;
                }
            }

            return toBeProcessed;
	}
	

	
	/**
	 * Estimates the time required for the calibrations required for the specified interferometric array.
	 * @param isForFirstVisitOnly TRUE if only the first visit is to be considered
	 * @param array 7-m or 12-m array type for which to estimate the calibration times
	 * @param sbRetriever Supplier of the SBs to process
	 * @return List of SBTimeEstimateHelper objects
	 * @throws InvalidObsProgramParametersException 
	 */
	
        List<SBTimeEstimateHelper> getCalibrationObservationListForPrincipalArray(boolean isForFirstVisitOnly, @NonNull Array array, SBRetriever sbRetriever) throws InvalidObsProgramParametersException {
            if (sbRetriever == null) throw new NullPointerException("schedBlockRetriever is marked non-null but is null");
            final TimeEstimatesPointingCalculatorInterface pointingCalculator = TimeEstimatesPointingCalculatorFactory.getPointingCalculator(scienceGoal.getSpectralSetupParameters().isSpectralScan());
            final EnumSet<Array> allowedFlags = EnumSet.of(Array.ARRAY_7M, Array.ARRAY_12M);
            if (!allowedFlags.contains(array)) throw new IllegalArgumentException("Array can only be for the 12-m and the ACA 7-m");
            SBTimeEstimateHelper sbCalibrationBlock;

            final PointingCalObs pointingCalObs = getPointingCalibration();

            final List<SBTimeEstimateHelper> SBCalibrations = new ArrayList<>(100);
            int noOfTunings=getNoOfTunings();
            int numberOf12mExtendedArraySBs = 0;
            final List<SchedBlock> schedBlocks = sbRetriever.getSBs();
            for (SchedBlock sb : schedBlocks) {
                switch (array) {
                case ARRAY_7M:
                    if (!sb.isACA7mArraySB()) continue;
                    break;
                case ARRAY_12M:
                	if (!isTMSBToBeProcessed(sb, schedBlocks)) continue;
                    break;
                default:
                    throw new IllegalArgumentException("Can only deal with the ACA 7-m and the 12-m array types");
                }
                // The counter includes every matching SB, 7-m ones as well, despite its name.
                numberOf12mExtendedArraySBs++;
                sbCalibrationBlock = new SBTimeEstimateHelper(sb);
                SBCalibrations.add(sbCalibrationBlock);

                for (final ObservingGroup og : sb.getObservingGroup()) {
                    final String groupName = og.getName();
                    logger.fine("Group > " + groupName);
    				GroupType groupType;
					try {
						groupType = SBTimeEstimateHelper.getGroupType(groupName);
					} catch (UnknownObservingGroupTypeException e) {
						logger.warning("Unable to determine the OG type for " + groupName);
						throw new InvalidObsProgramParametersException(e);
					}
                    int numberOfPointingCals = 0;

                    switch (groupType) {
                        case CALIBRATORS:
                            numberOfPointingCals = pointingCalculator.getNoOfPointingCalibrations(sbCalibrationBlock, scienceGoal, GroupType.CALIBRATORS, noOfTunings, og.getIndex());
                            for (int i = 0; i < numberOfPointingCals; i++) {
                            	sbCalibrationBlock.addCalibrationToGroup(groupName, pointingCalObs);
                            }
                            break;
                        case SCIENCE:
                            numberOfPointingCals = pointingCalculator.getNoOfPointingCalibrations(sbCalibrationBlock, scienceGoal, GroupType.SCIENCE, noOfTunings, og.getIndex());
                            for (int i = 0; i < numberOfPointingCals; i++) {
                               sbCalibrationBlock.addCalibrationToGroup(groupName, pointingCalObs);
                            }
                            break;
                        default:
                            break;
                    }

                    int noOfSpectralCalsTobeApplied = 0;
                                    
                    // This loop never runs, because the count is fixed at zero, so no
                    // sideband-ratio calibrations are added.
                    for (int i = 0; i < noOfSpectralCalsTobeApplied; i++) {
                        // Sideband ratio calibrations are executed once for the SB
                        final CalObs calObs = new SidebandRatioCalObs(scienceGoal);
                        calObs.setExecutedRepeatedly(false);
                        sbCalibrationBlock.addCalibrationToGroup(groupName, calObs);
                    }

                    for (final OrderedTarget ot : og.getOrderedTarget()) {
                        final Target t = ot.getTarget();
                        logger.fine("Target > " + t.briefDescription());

                        // only the first matching calibration type of a target is recorded
                        if (t.hasAmplitudeCalParameters()) {
                        	recordCalibration(groupName, false, sbCalibrationBlock, new AmplitudeCalObs(), t.getFirstAmplitudeCalParameters().get());
                        }
                        else if (t.hasBandpassCalParameters()) {
                        	recordCalibration(groupName, false, sbCalibrationBlock, new BandpassCalObs(), t.getFirstBandpassCalParameters().get());
                        }
                        else if (t.hasDelayCalParameters()) {
                        	recordCalibration(groupName, true, sbCalibrationBlock, new DelayCalObs(), t.getFirstDelayCalParameters().get());
                        }
                        else if (t.hasCheckSourceCalParameters()) {
                        	recordCalibration(groupName, true, sbCalibrationBlock, new CheckSourceCalObs(), t.getFirstCheckSourceCalParameters().get());
                        }
                        else if (t.hasPhaseCalParameters()) {
                        	recordCalibration(groupName, true, sbCalibrationBlock, new PhaseCalObs(), t.getFirstPhaseCalParameters().get());
                        }
                        else if (t.hasPolarizationCalParameters()) {
                        	recordCalibration(groupName, false, sbCalibrationBlock, new PolarizationCalObs(), t.getFirstPolarizationCalParameters().get());
                        }
                    } 
                }

           	 	//For user defined strategy there are only calibrations applicable to CALIBRATORS and SCIENCE groups 
                if (scienceGoal.getCalibrationSetupParameters().getSelection().equals(CalibrationSetupParameters.SELECTION_USER)) {
                    int numberOfPointingCals = pointingCalculator.getNoOfPointingCalibrationsForUserDefinedStrategy(sbCalibrationBlock, GroupType.CALIBRATORS);
                    int numberOfPointingCals1 = pointingCalculator.getNoOfPointingCalibrationsForUserDefinedStrategy(sbCalibrationBlock, GroupType.SCIENCE);
                	
                    for (int i = 0; i < numberOfPointingCals; i++) {
                    	sbCalibrationBlock.addCalibrationToGroup("Calibrators", pointingCalObs);
                    }
                    
                    for (int i = 0; i < numberOfPointingCals1; i++) {
                    	sbCalibrationBlock.addCalibrationToGroup("Science", pointingCalObs);
                    }
                }
                // For the first visit only, just the first matching SB is processed.
                if (isForFirstVisitOnly) {//only process the first sched-block
                    break;
                }
            }
            logger.fine("No of 12m extended SBs processed : "+numberOf12mExtendedArraySBs);
            logger.finer("Size of generated SB calibs " + SBCalibrations.size());
            return SBCalibrations;
        }
        
        private PointingCalObs getPointingCalibration() {
    		final PointingCalObs result;
			result = new PointingCalObs(this.scienceGoal);
			result.setSBSuggestedDefaultIntegrationTime(Time.createTimeSec(120));
			result.setExecutedRepeatedly(false);
			return result;
		}
        
        private void recordCalibration(@NonNull String groupName,
		     	   			  		   @NonNull Boolean isExecutedRepeatedly, 
		     	   			  		   @NonNull SBTimeEstimateHelper calibrationEstimateHelper, 
		     	   			  		   @NonNull CalObs calObs, 
		     	   			  		   @NonNull CalibratorParameters calibratorParameters) {
			calObs.setExecutedRepeatedly(isExecutedRepeatedly);
			calObs.setSBSuggestedDefaultIntegrationTime(calibratorParameters.getDefaultIntegrationTime().deepCopy());
			calObs.setSBSuggestedCycleTime(calibratorParameters.getCycleTime().deepCopy());
			calibrationEstimateHelper.addCalibrationToGroup(groupName, calObs);
        }

        @Override
        public Time getCalibrationExecutionTimeStats(final @NonNull Boolean isForFirstVisitOnly, 
    			  						  final @NonNull Array array, 
    			  						  final @NonNull TargetParameters targetParameters,
    			  						  final boolean singleExecution, 
    			  						  final @NonNull SBRetriever sbRetriever) throws InvalidObsProgramParametersException, SourceNeverVisibleException {
            assert(scienceGoal != null);

            final SkyCoordinates source = targetParameters.getSourceCoordinates().getJ2000SkyCoordinates();

            final boolean isStandardSystemCalibrationStrategyUsed = this.scienceGoal.getCalibrationSetupParameters().isSystemDefinedCalibration();

            // For interferometric observations, the calibrations need to get executed as many
            // times as the SGs. For the GUI, we execute calibrations only once
            boolean isSessionLimitEnforced = !singleExecution && isSBToBeExecutedUsingSessions();

            // Processing each calibration required for the observation
            Time totalCalculatedCalibrationTime = Time.createTime();
            final List<TimeOnSourceData> listOnSourceDataForSB = getSBOnSourceData(array, sbRetriever);

            numRetunings = getNoOfTunings(); 

            // All of the per-estimate state is reset here before accumulating: the summaries, the
            // calibration overheads, the slew time and OG1ExecutionTime. The getters and the
            // caches read this state afterwards, so a call to this method replaces whatever any
            // earlier call produced.
            calibrationSummaryTimeEstimates.clear();
            overheadTimeCalObs.setContent(0.0);//overhead time for calibration observations
           this.totalCalibrationSlewTimes.setContent(0.0);
           OG1ExecutionTime.setContent(0.0);
           Optional<Time> phaseCalScanTime=Optional.empty();
           Time totalAtmCalTime=Time.createTimeSec(0.0);
           long countCalibs=0;
           boolean isFirstSB = true;
           final List<SBTimeEstimateHelper> calibs = getCalibrationObservationListForPrincipalArray(isForFirstVisitOnly, array, sbRetriever);
           for (final SBTimeEstimateHelper calibrationEstimateHelper : calibs) {//processing one SB
                    long noOfSBExecutions = 1;

                    // Find the on-source data and execution count for this SB
                    TimeOnSourceData timeForOnSourceData = null;
                    for (TimeOnSourceData data : listOnSourceDataForSB) {
                    	if (data.getSchedBlock().getEntityID().equals(calibrationEstimateHelper.getSchedBlock().getEntityID())) {
                    		timeForOnSourceData = data;
                    		noOfSBExecutions = data.getNoOfSBExecutions().longValue();
                    		break;
                    	}
                    }
                    logger.fine("No of SB execs (adjusted) " + noOfSBExecutions + " for object " + System.identityHashCode(this));

                    // Calculate the total amount of time required for the calibrations of each group
                    for (String group : calibrationEstimateHelper.getObservingGroupNames()) {
                    	GroupType groupType;
                    	final CalObs[] calibrations1;
						try {
							groupType = SBTimeEstimateHelper.getGroupType(group);
							calibrations1 = calibrationEstimateHelper.getCalibrationsForGroup(group);
						} catch (UnknownObservingGroupTypeException e) {
							throw new InvalidObsProgramParametersException(e);
						}
                        for (final CalObs calibrationObservation : calibrations1) {
                            if (calibrationObservation != null) {
                                // The slew is counted as a round trip, so the one-way motion time
                                // is doubled. It is added to totalCalibrationSlewTimes once per
                                // calibration execution.
                                Time slewTime = (Time) calibrationObservation.onewayMotionTime().multiply(2.0);
                                calibrationObservation.setSourceCoordinates(source);
                                Time calibrationScanTime;
                                try {
                                	// Passing -1 as the water-vapour choice leaves the selection
                                	// to the CalObs. Only the value is set here; its meaning is
                                	// defined by CalObs.
                                	int iWVC=-1;
									calibrationObservation.setWvChoice(iWVC);
									calibrationScanTime = calibrationObservation.calTime();
                                } catch (InvalidFrequencyException e) {
                                    throw new InvalidObsProgramParametersException(e);
                                } catch (SourceNeverVisibleException e) {
                                	throw new InvalidObsProgramParametersException(e);
                                }
                                assert calibrationScanTime != null;
                            	
                                CalType calType = calibrationObservation.getCalType();
                                final Time cycleTime = calibrationObservation.cycleTime().deepCopy();
                                long noOfCalibrationExecutionsPerEB;
                                if (calibrationObservation.executesRepeatedly()) { //multiple cals calibrations
                                    // For repeating calibrations whose cycle is longer than the
                                    // nominal SB length, the calibration runs once per SB
                                    // execution rather than once per cycle.
                                    if (cycleTime.isGreaterThan(AlmaPolicies.getInstance().getNominalSbLength())) {
                                        if (singleExecution) {
                                           noOfCalibrationExecutionsPerEB = 1;
                                        } else {
                                           noOfCalibrationExecutionsPerEB = noOfSBExecutions;
                                        }
                                    } else {//cycle time IS less than max SB length
                                        noOfCalibrationExecutionsPerEB = 1;
                                        if (timeForOnSourceData == null) {
                                        	logger.warning("Could not match SB when determining repeating calibrations.");
                                            // If the SB cannot be matched to its on-source data,
                                            // the whole method returns zero at once. The
                                            // summaries, the overheads and OG1ExecutionTime are
                                            // then left partially filled.
                                            return Time.createTimeSec(0.0);
                                        }
                                        final int onSourceTimeSecsPerOG;
                                        try {
                                        	//get the time on source for this group
											onSourceTimeSecsPerOG = (int)(timeForOnSourceData.getTimeOnSourceForObservingGroup(group).getSecs());
										} catch (UnknownObservingGroupTypeException e) {
											throw new InvalidObsProgramParametersException(e);
										}
                                        
                                        // The division is done in floating point because getSecs()
                                        // is a double, and the result is then rounded up. Example:
                                        // 1000 s on source with a 300 s cycle gives ceil(3.33) = 4
                                        // executions per EB. The on-source seconds were already
                                        // truncated to an int.
                                        noOfCalibrationExecutionsPerEB = (long)Math.ceil(onSourceTimeSecsPerOG / cycleTime.getSecs());
                                        
                                        // A phase calibration that would run only once is bumped
                                        // to two executions, so that one falls before the science
                                        // time and one after it.
                                        if (calibrationObservation instanceof PhaseCalObs && noOfCalibrationExecutionsPerEB == 1) { 
                                            noOfCalibrationExecutionsPerEB++;
                                        }
                                        
                                        // When singleExecution is false, the per-EB count is
                                        // scaled by the number of SB executions. Example: 4 per EB
                                        // times 3 executions gives 12. This scaling must happen
                                        // after the phase-cal bump to two.
                                        if (!singleExecution) noOfCalibrationExecutionsPerEB = noOfCalibrationExecutionsPerEB * noOfSBExecutions; 
                                        
                                        logger.fine("onSourceTimeSecsPerOG - " + onSourceTimeSecsPerOG + " Calib. type- " + calType + " Cycle time - " + cycleTime + " Calib Execs - " + noOfCalibrationExecutionsPerEB);
                                    }

                                } else {//single execution calibrations
                                    noOfCalibrationExecutionsPerEB = singleExecution ? 1 : noOfSBExecutions;
                                }
                                
                                // atmospheric calibrations for all calibrations except phase calibrations
                                if (!(calibrationObservation instanceof PhaseCalObs)) {
                                		final Time atmCalTimeForCal = calibrationObservation.atmCalTime(calibrationEstimateHelper.getSchedBlock());
                                	
                                		if (!atmCalTimeForCal.isZero()) {
                                			// Atmospheric time counts toward OG1ExecutionTime only
                                			// for the calibrators group of the first SB processed.
                                			// For all groups, it is added to totalAtmCalTime.
                                			if (groupType.equals(GroupType.CALIBRATORS) &&  isFirstSB) {
                                				OG1ExecutionTime.aggregate((Time)atmCalTimeForCal.multiply(noOfCalibrationExecutionsPerEB));
                                			}
                                			
                    					totalAtmCalTime.aggregate((Time)atmCalTimeForCal.multiply(noOfCalibrationExecutionsPerEB));
                    				countCalibs+=noOfCalibrationExecutionsPerEB;
                                	}
                                }
                                
                                if (calibrationObservation instanceof PhaseCalObs) {
                                	final PhaseCalObs phaseCalObs=(PhaseCalObs)calibrationObservation;
                                	try {
										phaseCalScanTime=Optional.of(phaseCalObs.calTime());
									} catch (InvalidFrequencyException e) {
										throw new InvalidObsProgramParametersException(e);
									}
                                }
                                
                                
                                Log.logger(ObservingTimeCalculator.class).info("calibrationType" + calType + " calibrationScanTime " + calibrationScanTime +
                                                " calibrationCycleTime" + cycleTime + " totalNoOfCalibrationExecsPerEB " + noOfCalibrationExecutionsPerEB);
                                calibrationEstimateHelper.addCalibrationExecutionStats(calType, calibrationScanTime, cycleTime, noOfCalibrationExecutionsPerEB);
                                Time calib_totalScanTimes = (Time) calibrationScanTime.multiply(noOfCalibrationExecutionsPerEB);
                                totalCalibrationSlewTimes.aggregate((Time) slewTime.multiply(noOfCalibrationExecutionsPerEB));

                                // Within the calibrators group, the scan time, the scan latency
                                // and one-way motion are added to OG1ExecutionTime, but only for
                                // the first SB. The scan latency is added to the calibration
                                // overheads for every SB.
                                if (Boolean.valueOf(groupType.equals(GroupType.CALIBRATORS))) {
                                    logger.fine("Group one " + calType + " requires a total scan time of " + calib_totalScanTimes);
                                    if (isFirstSB) {
                                    	OG1ExecutionTime.aggregate(calib_totalScanTimes);
                                    	OG1ExecutionTime.aggregate((Time)SCAN_LATENCY.multiply(noOfCalibrationExecutionsPerEB));
                                    	OG1ExecutionTime.aggregate((Time)calibrationObservation.onewayMotionTime().multiply(noOfCalibrationExecutionsPerEB));
                                    }
                                    overheadTimeCalObs.aggregate((Time)SCAN_LATENCY.multiply(noOfCalibrationExecutionsPerEB));
                                    logger.fine("Group one : calibration - "+calType+" no of calibration executions - "+noOfCalibrationExecutionsPerEB+
    	                       									 " intrasource overheads : "+SCAN_LATENCY.multiply(noOfCalibrationExecutionsPerEB));
                                    
                                } else {
                                    // scan latency is counted twice for calibrations outside group one
                                    overheadTimeCalObs.aggregate((Time)((Time)SCAN_LATENCY.multiply(noOfCalibrationExecutionsPerEB)).multiply(2.0));
                                    logger.fine("Group two : calibration "+calType+" no of calibration executions "+noOfCalibrationExecutionsPerEB+
			                       								 " scan latency overheads : "+SCAN_LATENCY.multiply(noOfCalibrationExecutionsPerEB));
                                }

                                totalCalculatedCalibrationTime.aggregate(calib_totalScanTimes);
                                //Calib Summary
                                if (this.calibrationSummaryTimeEstimates.containsKey(calibrationObservation.getCalType()) == false)
                                	this.calibrationSummaryTimeEstimates.put(calType, new TimeSummary(calType));

                                final TimeSummary obj = this.calibrationSummaryTimeEstimates.get(calType);
                                obj.setStandardSystemCalibrationStrategyUsed(isStandardSystemCalibrationStrategyUsed);
                                obj.addNumExec(noOfCalibrationExecutionsPerEB);
                                obj.addTime(calib_totalScanTimes);
                            }
                        } //end for all calibrations in the calibration block
                  
                    } //end for all the groups
  
                    if (isSessionLimitEnforced) {
                    	if (noOfSBExecutions > 1) {
                    		// remove the group one calibrations of all but one SB execution
                    		totalCalculatedCalibrationTime = (Time)(totalCalculatedCalibrationTime.minus((Time)((Time)OG1ExecutionTime.divide(noOfSBExecutions)).multiply(noOfSBExecutions-1)));
                    	}
                    }
                
                    isFirstSB = false;

            } //end for over all the entries in the calibrationBlocks list
            Log.logger(ObservingTimeCalculator.class).fine("totalCalculatedCalibrationTime (no atm cals) : " + totalCalculatedCalibrationTime);
            CalType calType = (new AtmosphericCalObs().getCalType());
            AtmCalList atmCountSource = getNumberOfAtmCalsForScienceTargets(isForFirstVisitOnly, singleExecution, array, sbRetriever);
            AtmCalList atmCountCalibration = getNumberOfAtmCalsForPhaseCalibrations(isForFirstVisitOnly, singleExecution, array, sbRetriever);
            long totalCalibrationCountTemporary = 0;
            // The reported AtmCal count includes the atm cals done alongside non-phase
            // calibrations (countCalibs). It also includes the atm cals tied to science targets
            // and to phase calibrators.
            long totalCalibrationCount = atmCountCalibration.getTotalNumberOfAtmCals() + atmCountSource.getTotalNumberOfAtmCals() + countCalibs; //AtmCal number 
            totalAtmCalTime = (Time)(totalAtmCalTime.plus(atmCountSource.getTotalAmountOfTimeForAmtCals()));
            totalAtmCalTime = (Time)(totalAtmCalTime.plus(atmCountCalibration.getTotalAmountOfTimeForAmtCals()));
            
            // Atmospheric time is added only when at least one atm cal was counted.
            if (totalCalibrationCount > 0) {
                totalCalculatedCalibrationTime.aggregate(totalAtmCalTime);
                if (!calibrationSummaryTimeEstimates.containsKey(calType)){
                	calibrationSummaryTimeEstimates.put(calType, new TimeSummary(calType));
                }
                final TimeSummary obj = this.calibrationSummaryTimeEstimates.get(calType);
                obj.addNumExec((Long)totalCalibrationCount);
                calibrationSummaryTimeEstimates.get(calType).addTime(totalAtmCalTime);
                
                Log.logger(ObservingTimeCalculator.class).fine(String.format("Number of atmcals is %d and will take %s to execute", totalCalibrationCount, totalAtmCalTime));
            }
             logger.fine("Total amount of time required for the group one calibrations "+OG1ExecutionTime); 
             // After the loop, the group-one (calibrators) time gets a fixed 5 minutes plus twice
             // the last phase-cal scan time seen, or plus nothing if no phase cal was processed.
             // Example: 12 min of group-one calibrations and a 30 s phase-cal scan give 12 + 5 + 1
             // = 18 min. This value is what getTimeForSecond12mCompactArray compares against, so
             // it must be computed before that method reads it.
             OG1ExecutionTime=(Time)((Time)OG1ExecutionTime.plus(Time.createTime(5,Time.UNIT_MIN))).plus((Time)((Time)phaseCalScanTime.orElse(Time.createTimeSec(0.0))).multiply(2.0));
            Log.logger(ObservingTimeCalculator.class).fine("totalCalculatedCalibrationTime (with atm cals) : " + totalCalculatedCalibrationTime);
            return totalCalculatedCalibrationTime;
    	}

    	/**
    	 * Returns TRUE if the science goal can only be executed using sessions under
    	 * current ALMA operations policy. 
         * @return TRUE if full polarisation is requested
    	 */
    	
    	@Override
    	public boolean isSBToBeExecutedUsingSessions() {
    		if (this.scienceGoal == null)
    			throw new NullPointerException("Illegal argument - the argument scienceGoal cannot be null");
    		return this.scienceGoal.getSpectralSetupParameters().isFullPolarisation();
    	}
    	
    	/**
    	 * Indicates the water vapour content that was used to determine the time estimation.
	     *
    	 * @return index of the water vapour content recommended for the science goal
    	 */
    	
    	public int getWaterVapourContentUsed() {
    		return this.scienceGoal.getRecommendedWVCIndex();
    	}
    	
    	/**
    	 * Estimates the total integration time required by the ScienceGoal. For multiconfiguration SGs,
    	 * this implies that execution counts must be adjusted to reflect the total number.
    	 * @param isOmitVisits Set to TRUE if the visits are to be ignored for the estimation (ie). the est always assumes that the
    	 *                     observation is a single-visit and single segmented
    	 * @return Time object
    	 * @throws UnableToCalculateTimeEstimateException
    	 */
    	
		@Override
		public Time getTotalTimeForScienceGoal(@NonNull Boolean isOmitVisits) throws UnableToCalculateTimeEstimateException {
			return getTotalTimeForScienceGoal(false, isOmitVisits, false, true);
		}
		
		/**
		 * Estimates the total time required for the science goal set in the calculator.
		 * @param isACAomitted TRUE if the ACA (7-m and TP) estimates are to be omitted
		 * @param isVisitsOmitted TRUE if the multiple visits can be ignored
		 * @param isTM2Omitted TRUE if the time for the 2nd TM need not be taken into account
		 * @param isPolarisationMinimumToBeApplied TRUE if minimum polarisation time must be applied
		 * @return Time object
		 * @throws UnableToCalculateTimeEstimateException
		 */
		
		@Override
		public Time getTotalTimeForScienceGoal( @NonNull Boolean isACAomitted,
												@NonNull Boolean isVisitsOmitted, 
												@NonNull Boolean isTM2Omitted, 
								                @NonNull Boolean isPolarisationMinimumToBeApplied) throws UnableToCalculateTimeEstimateException {
			
			// Reuse the result cached for the same inputs

                    final Integer hashKey = Objects.hash(isACAomitted, isVisitsOmitted, isTM2Omitted,
                            isPolarisationMinimumToBeApplied, scienceGoal.toXml());
                    
                    final TimeDataCache timeDataCache = scienceGoalTimeCache.get(hashKey);

                    // This cache is used even for a fresh instance, and it restores the timing
                    // fields into this calculator.
                    if (timeDataCache != null) {
                            timeDataCache.restoreTimeData(this);
                            return timeDataCache.getRequestedTime().deepCopy();
                    }
                    
                    Time result = Time.createTimeSec(0);
                    final PerformanceParameters perfParams = this.scienceGoal.getPerformanceParameters();
                    final SpectralSetupParameters spectralInfo = this.scienceGoal.getSpectralSetupParameters();
        
                    if (spectralInfo.getScienceSpectralWindowCount() == 0 && spectralInfo.isSpectralScan() == false)
                            throw new UnableToCalculateTimeEstimateException("No Spectral Window/Element is set.");

                    if (PerformanceParameters.DESIREDSENSITIVITYFREQUENCYMEASURE_USER.equals(perfParams.getDesiredSensitivityFrequencyMeasure()) ) { 
                            if(perfParams.getDesiredSensitivityReferenceFrequencyWidth().getContent() <= 0.0d )
                                    throw new UnableToCalculateTimeEstimateException(
                                                    "Positive \"Frequency Width\" value must be set in choosing \"User\" type as \"Bandwidth used for Sensitivity\".");
                    }

                    Time tminus1 = Time.createTime();
                    final boolean isStandAloneACA;
                    isStandAloneACA = this.scienceGoal.isStandAloneACA();

                    final boolean isSolarScienceGoal;
                    try {
                            isSolarScienceGoal = this.scienceGoal.isSolarScienceGoal();
                    } catch (UnknownEntityException e) {
                            throw new UnableToCalculateTimeEstimateException(e);
                    }

                    if (!isStandAloneACA) {
                            if (isSolarScienceGoal) {
                                    tminus1 = getSolarExecutionTime(this.scienceGoal, true, Array.ARRAY_12M);
                            }
                            else {
                                    try {
                                            if (perfParams.getNeedsMoreTime()) {
                                                    final Time timeOnSourcePerSB = perfParams.getDesiredTime().deepCopy();
                                                    tminus1 = timeOnSourcePerSB.convertToFriendlyUnit();
                                            }
                                            else {
                                            	tminus1 = this.getTotalRequestedTime(Array.ARRAY_12M, true,
                                            			false, true).convertToFriendlyUnit();
                                            }
                                    } catch (InvalidObsProgramParametersException e) {
                                            throw new UnableToCalculateTimeEstimateException(e);
                                    }
                            }
                    }

                    final Time tminus7;
                    Time tminushp = Time.createTime();

                    final boolean useACAInPerformanceParams = perfParams.gettrueUseACA();
                    final boolean useTPInPerformanceParams = perfParams.gettrueUseTP();

                    // A stand-alone ACA goal always includes the ACA, whatever the argument says.
                    if (isStandAloneACA) {
                            // force the use of ACA if it's a stand-alone SG
                            isACAomitted = false;
                    }
                    if (!isACAomitted && true==useACAInPerformanceParams ) {
                            //both are calculated if requested, but send out the longest one
                            try {
                                    // Converting to a friendly unit twice has no further effect
                                    // after the first call.
                                    tminus7 = this.getTotalRequestedTime(Array.ARRAY_7M,true, false, true).convertToFriendlyUnit().convertToFriendlyUnit();
                            } catch (InvalidObsProgramParametersException e) {
                                    throw new UnableToCalculateTimeEstimateException(e);
                            }

                            //only if TP is required to be calculated for this SG
                            if (true==useTPInPerformanceParams) {
                                    try {
                                            tminushp = this.getTotalRequestedTime(Array.ARRAY_TP,true, false, true).convertToFriendlyUnit();
                                    } catch (InvalidObsProgramParametersException e) {
                                            throw new UnableToCalculateTimeEstimateException(e);
                                    }
                            }
                    }
                    else {
                            tminushp = Time.createTime();
                            tminus7 = Time.createTime();
                    }

                    if (isPolarisationMinimumToBeApplied) {
                            result.aggregate(adjustForFullPolarization(tminus1));
                    }
                    else
                            result.aggregate(tminus1);

                    try {
                            // Only the longer of the 7-m time and the TP time is counted, as the
                            // ACA parts run side by side.
                            final Time comparedTime = tminus7.isGreaterThan(tminushp) ? tminus7 : tminushp;
                            // The compact 12-m time is added only when it is wanted and the goal
                            // is not stand-alone ACA.
                            if (isTM2Omitted)
                                    result.aggregate(comparedTime);
                            else if (isStandAloneACA)
                                    result.aggregate(comparedTime);
                            else
                                    result.aggregate(((Time)(getTimeForSecond12mCompactArray(tminus1, isPolarisationMinimumToBeApplied, true).plus(comparedTime))));
                    } catch (InvalidObsProgramParametersException e) {
                            throw new UnableToCalculateTimeEstimateException(e);
                    }

                    if (isVisitsOmitted == false) {
                            // Visits are applied once to the summed total, using the 7-m settings
                            // for stand-alone ACA and the 12-m settings otherwise.
                            final Array array = isStandAloneACA ? Array.ARRAY_7M : Array.ARRAY_12M;
                            result = factorInTimeConstrainedObserving(result, array);
                    }

                    TimeDataCache.TimeDataCacheBuilder tdcBuilder = TimeDataCache.builder();
                    tdcBuilder.OG1ExecutionTime(OG1ExecutionTime.deepCopy()).overheadTimeCalObs(overheadTimeCalObs.deepCopy()).requestedTime(result.deepCopy()).totalCalibrationSlewTime(totalCalibrationSlewTimes.deepCopy());
                    scienceGoalTimeCache.put(hashKey, tdcBuilder.build());

                    return result;

    	}
    	
    	private List<TimeOnSourceData> getSBOnSourceData(@NonNull Array array, @NonNull SBRetriever sbRetriever) throws InvalidObsProgramParametersException {
    		final List<TimeOnSourceData> result = new ArrayList<TimeOnSourceData>(30);
			final List<SchedBlock> schedBlocks = sbRetriever.getSBs();
                        Time sbOnSource;
    		for (SchedBlock schedBlock : schedBlocks) {
    			final Map<String, Time> timeOnSourceMap = new HashMap<String, Time>(50);
    			sbOnSource = Time.createTimeSec(0);
                        Time timeOnSourcePerSB = Time.createTimeSec(0);
                        final int noOfExecutions = schedBlock.getSchedBlockControl().getExecutionCount();
                        if (array.equals(Array.ARRAY_7M)) {
    			    if (!schedBlock.isACA7mArraySB()) continue;
    			}
    			else if (array.equals(Array.ARRAY_TP)) {
    			    if (!schedBlock.isTotalPowerScienceSB()) continue;
    			}
    			else if (array.equals(Array.ARRAY_12M)) {
    			    if (!isTMSBToBeProcessed(schedBlock, schedBlocks)) continue;
    			}
    		   	for (ObservingGroup og : schedBlock.getObservingGroup()) {
    		   		Time tos = Time.createTimeSec(0);
    		   		GroupType groupType;
					try {
						groupType = GroupType.getGroupType(og.getName());
					} catch (UnknownObservingGroupTypeException e) {
						throw new InvalidObsProgramParametersException(e);
					}
    		   		if (groupType.equals(GroupType.SCIENCE)) {
    		   			// This per-SB total is reset for each science group, but it is never read
    		   			// after the loop. Each group's own total goes into the map.
    		   			timeOnSourcePerSB.setContent(0.0);
    		   			for (final OrderedTarget ot : og.getOrderedTarget()) {
    		   				ot.getTarget().getFirstScienceParameters().ifPresent(science -> {
                                                    final Time tmp=science.getIntegrationTime().getTime();
                                                    timeOnSourcePerSB.aggregate(tmp);
                                                    tos.aggregate(tmp);
    		   				});
    		   			}
    		   		}
    		   		timeOnSourceMap.put(og.getName(), tos);
    		   	}
                        
                        final TimeOnSourceData sbTimeOnSourceData = new TimeOnSourceData(schedBlock, noOfExecutions);
    		   
                        for (String ogName : timeOnSourceMap.keySet()) {
                                logger.fine("TOS for OG "+ogName+ " is "+timeOnSourceMap.get(ogName));
                                sbTimeOnSourceData.addTimeOnSourceForObservingGroup(ogName, timeOnSourceMap.get(ogName));
                        }
                        result.add(sbTimeOnSourceData);
                        logger.fine("Total on-source time recorded for SB (including intrascan latencies and "+noOfExecutions+" executions) "+schedBlock.getEntityID()+" is " + sbOnSource);
    		}
    		
    		return result;
    	}
    	
    	/**
    	 * Utility method to return the time on source for a specified SB. It basically traverses
    	 * all the scans in the SB and determines the time that is spent on the science target. This
    	 * won't include calibrations
    	 * @param schedBlock {@link SchedBlock} for which to determine the stats
    	 * @return TimeOnSourceData structure containing on-source time per SB execution
    	 * @throws InvalidObsProgramParametersException 
    	 */
    	
    	private static TimeOnSourceData getSBOnSourceData(@NonNull SchedBlock schedBlock) throws InvalidObsProgramParametersException {
    		final Map<String, Time> timeOnSourceMap = new HashMap<String, Time>(40);
    		Time timeOnSourcePerSBExecution = Time.createTimeSec(0);
            	
            	final int executionCount = schedBlock.getSchedBlockControl().getExecutionCount();
    		   	for (ObservingGroup og : schedBlock.getObservingGroup()) {
    		   		Time tos = Time.createTimeSec(0);
    		   		GroupType groupType;
    		   		try {
    		   			groupType = GroupType.getGroupType(og.getName());
    		   		} catch (UnknownObservingGroupTypeException e) {
    		   			throw new InvalidObsProgramParametersException(e);
    		   		}
    		   		if (groupType.equals(GroupType.SCIENCE)) {
    		   			// The per-execution total is reset for each science group, so the value
    		   			// kept reflects only the last science group.
    		   			timeOnSourcePerSBExecution.setContent(0.0);
    		   			for (final OrderedTarget ot : og.getOrderedTarget()) {
    		   				ot.getTarget().getFirstScienceParameters().ifPresent(science -> {
                                                    final Time tmp=science.getIntegrationTime().getTime();
                                                    timeOnSourcePerSBExecution.aggregate(tmp);
                                                    tos.aggregate(tmp);
                                            });
    		   			}
    		   		}
    		   		timeOnSourceMap.put(og.getName(), tos);
    		   	}
                    
                	final TimeOnSourceData result = new TimeOnSourceData(schedBlock, executionCount);
                	for (String ogName : timeOnSourceMap.keySet()) {
                		result.addTimeOnSourceForObservingGroup(ogName, timeOnSourceMap.get(ogName));
                	}
    		return result;
    	}
    	
	/**
	 * Returns the number of atmospheric calibrations required for the phase calibrations in the specified SBs.
	 * @param isForFirstVisitOnly TRUE to apply for the first visit only
	 * @param singleExecution TRUE to ignore the number of repetitions as specified on the SB
	 * @param array Antenna array for which to determine the atmospheric calibrations
	 * @return Number of atmospheric calibrations required
	 * @throws InvalidObsProgramParametersException 
	 */
        private AtmCalList getNumberOfAtmCalsForPhaseCalibrations(final boolean isForFirstVisitOnly, 
                        final boolean singleExecution, 
                        final @NonNull Array array,
                        @NonNull final SBRetriever sbRetriever) throws InvalidObsProgramParametersException {
            final AtmCalList result = new AtmCalList();

            final List<SchedBlock> theSBs = sbRetriever.getSBs();

            for (final SchedBlock sb : theSBs) {
                switch (array) {
                case ARRAY_7M:
                        if (!sb.isACA7mArraySB()) continue;
                        break;
                case ARRAY_12M:
                        if (!isTMSBToBeProcessed(sb, theSBs)) continue;
                        break;
                default:
                        break;
                }

                // SBs with a single science target get no phase cal related atm cals
                if (sb.getScienceTargets().size() == 1) {
                    if (isForFirstVisitOnly) break;
                    else continue;
                }

                final List<Target> phaseCals = sb.getAllTargets(PhaseCalParameters.phaseCalParametersFilter);
                getAtmCalsOffPhaseCal(singleExecution, sb, result, phaseCals);
                if (isForFirstVisitOnly) break;
            }

            return result;
	}

    /**
     * Get number of atm cals for this SB, and add them to the passed list.
     */
    private static void getAtmCalsOffPhaseCal(final boolean singleExecution,
                                              final @NonNull SchedBlock sb, final @NonNull AtmCalList calRelatedAtmCals,
                                              final @NonNull List<Target> phaseCals) throws InvalidObsProgramParametersException {

        if (phaseCals.isEmpty()) return;

        // The on-source data for the SB is computed on its own here, not taken from the values
        // found earlier.
        final TimeOnSourceData allSciAndPhaCalsData = getSBOnSourceData(sb);
        final Time timeOnSourcePerEBOfSchedBlock = allSciAndPhaCalsData.getTimeOnSourcePerSBExecution();
        // An infinite on-source time would make the loop above run without end, so it is rejected
        // first.
        if (Double.isInfinite(timeOnSourcePerEBOfSchedBlock.getContent())) {
            throw new InvalidObsProgramParametersException("Infinite time on source required - is the sensitivity set to zero?");
        }

        // assume all phase cals have the same receiver band and cycle time
        final Target phaseCal = phaseCals.get(0);
        final PhaseCalParameters firstParams = phaseCal.getPhaseCalParametersList()[0];
        assert(firstParams != null);
        final long atmoCycleTime = (long)AtmosphericTimer.getCycleTime(phaseCal.getSpectralSpec().getReceiverBand()).getSecs();
        Log.logger(ObservingTimeCalculator.class).fine("Atm cal cycleTime used: " + atmoCycleTime + " for "+phaseCal.getSpectralSpec().getReceiverBand());
        final long currentPhaseCal = (long)firstParams.getCycleTime().getSecs();


        long atmCycleRemaining = 0;
        long atmCalCountForSched = 0;

        // This steps through the SB's on-source time in phase-cal cycles and starts a new atm cal
        // whenever the atm cycle has run out. The first step always triggers one. Example: 600 s
        // on source, a 100 s phase cycle and a 300 s atm cycle give triggers at 0 and 300, so 2
        // atm cals. A phase-cal cycle time of zero would never advance this loop.
        for (int phsCalTime = 0; phsCalTime < timeOnSourcePerEBOfSchedBlock.getSecs(); phsCalTime+=currentPhaseCal) {
            atmCycleRemaining -= currentPhaseCal;
            if (atmCycleRemaining <= 0 ) {
                atmCalCountForSched++;
                atmCycleRemaining = atmoCycleTime;
            }
        }

        final AtmCalsForSB container = new AtmCalsForSB();
        container.add(atmCalCountForSched);
        container.setSbExecutionCount(singleExecution ? 1 : sb.getSchedBlockControl().getExecutionCount());
        calRelatedAtmCals.add(container);

    }

    	/**
    	 * Wrapper class to hold the number of atm cal repetitions and sb execution count
    	 */
    	
		private static class AtmCalsForSB {
			final List<Long> atmCals = new ArrayList<Long>();
			int sbExecutionCount = 0;

			/**
			 * Sets the SB execution count on the SB basis
			 * @param sbExecutionCount Number of times that the SB is executed
			 */
			
			final void setSbExecutionCount(int sbExecutionCount) {
				this.sbExecutionCount = sbExecutionCount;
			}

			
			public void add(long atmCal) {
				this.atmCals.add(atmCal);
			}

			
			public long getTotalNumberOfAtmCals() {
				// An execution count of zero is taken to mean the count was never set, and it is
				// rejected.
				if (this.sbExecutionCount == 0) throw new IllegalArgumentException("Illegal argument: sbExecutionCount  (" + sbExecutionCount + ") did not pass the test: sbExecutionCount  == 0");
				long totalCalibsPerEB = 0;
				for (Long atmCalSet : this.atmCals) {
					totalCalibsPerEB = totalCalibsPerEB + atmCalSet;
				}
				// The per-EB atm-cal count is multiplied by the SB execution count. With
				// singleExecution set, that count is 1.
				final long result = totalCalibsPerEB * this.sbExecutionCount;
				Log.logger(AtmCalList.class).fine("Total number of atm cals for science targets is: " + result);
				return result;
			}

			
			public Time getTotalAmountOfAtmCalTime() {
				if (this.sbExecutionCount == 0) throw new IllegalArgumentException("Illegal argument: sbExecutionCount  (" + sbExecutionCount + ") did not pass the test: sbExecutionCount  == 0");
				Time result = Time.createTimeSec(0.0);
				result.aggregate((Time)(ATM_CAL_TIME.multiply(getTotalNumberOfAtmCals())));
				Log.logger(AtmCalList.class).fine("Total amount of atm cal time for science targets: " + result);
				return result;
			}
		}

		/**
		 * Holds the list of AtmCalsForSB objects.
		 */
		private static class AtmCalList extends ArrayList<AtmCalsForSB> {
			private static final long serialVersionUID = -1695213615216880050L;

			/**
			 * Returns the total number of atm cals across all the SBs
			 * @return Number of atm cals
			 */
			
			public long getTotalNumberOfAtmCals() {
				long total = 0;

				for (final AtmCalsForSB item : this) {
					total = total + item.getTotalNumberOfAtmCals();
				}
				return total;
			}

			
			public Time getTotalAmountOfTimeForAmtCals() {
				Time total = Time.createTimeSec(0.0);

				for (final AtmCalsForSB item : this) {
					total.aggregate(item.getTotalAmountOfAtmCalTime());
				}
				
				return total;
			}
		}
    	
		/**
		 * Returns the number of atmospheric calibrations required for the science targets in the 
		 * specified schedblocks. Note that this does not include the phasecalibrator atm cal.
		 * @param isForFirstVisitOnly TRUE if only the first visit is to be considered
		 * @param singleExecution TRUE if the SB execution count is to be ignored
		 * @param array Antenna array for which to determine calibration numbers
		 * @param sbRetriever Supplier of the SBs to process
		 * @return Number of atm calibrations required
		 * @throws InvalidObsProgramParametersException 
		 */
		
	    private AtmCalList getNumberOfAtmCalsForScienceTargets(final boolean isForFirstVisitOnly, 
		     		   									  final boolean singleExecution, 
		     		   									  final @NonNull Array array,
		     		   									  final @NonNull SBRetriever sbRetriever) throws InvalidObsProgramParametersException {
	    	
	        final AtmCalList result = new AtmCalList();

	        final List<SchedBlock> allSBs = sbRetriever.getSBs();

	        for (final SchedBlock sb : allSBs) {
	            switch (array) {
	            case ARRAY_7M:
	                    if (!sb.isACA7mArraySB()) continue;
	                    break;
	            case ARRAY_12M:
	                    if (!isTMSBToBeProcessed(sb, allSBs))  continue;
	                    break;

	            default:
	                    break;
	            }
	            final List<Target> allScienceTargets = sb.getScienceTargets();

	            if (allScienceTargets == null || allScienceTargets.size() == 0) {
	            	Log.logger(ObservingTimeCalculator.class).warning("No science targets found in SB");
	            	continue;
	            }
	            
	            // Multi-target SBs are left to the phase-cal count. For the first visit only, the
	            // scan stops at the first such SB, or else after the first single-target SB.
	            if (allScienceTargets.size() > 1) {
	                if (isForFirstVisitOnly) {
	                		break;
	                	}
	                else continue;
	            }
	            getAtmCalsForScienceTargetsForSB(singleExecution, result, sb);
	            if (isForFirstVisitOnly) break;
	        }
	        return result;
	    }

		/**
		 * Gets the amount of science atm calibrations for the science targets of the SB.
		 */
		private static void getAtmCalsForScienceTargetsForSB(final boolean singleExecution,
				final @NonNull AtmCalList scienceAtmCalsList, final @NonNull SchedBlock sb) {
			final AtmCalsForSB container = new AtmCalsForSB();
			
		        for (final Target sciTarget : sb.getScienceTargets()) {
		            final ScienceParameters sciParams = sciTarget.getScienceParametersList()[0];
		            assert(sciParams != null);
		            final Time atmoCycleTime = AtmosphericTimer.getCycleTime(sciTarget.getSpectralSpec().getReceiverBand());
		            Log.logger(ObservingTimeCalculator.class).fine("Atm cal cycleTime used: " + atmoCycleTime + " for "+sciTarget.getSpectralSpec().getReceiverBand());
		            assert(atmoCycleTime != null && !atmoCycleTime.isZero());
		            // The count is rounded up per target. Example: 1000 s of integration with a
		            // 300 s atm cycle gives 4.
		            final long atmCalCount = (long)Math.ceil(sciParams.getIntegrationTime().getSecs()/atmoCycleTime.getSecs());
		            container.add(atmCalCount);
		        }
		        container.setSbExecutionCount(singleExecution ? 1 : sb.getSchedBlockControl().getExecutionCount());
		        scienceAtmCalsList.add(container);
		} 
	
	    /**
		 * Returns the total calibration execution times for the calibrations to be applied according to the science goal
		 * calibration strategy.
		 * @param sb Sched block for which to determine the calibration attributes
		 * @return Calibrations Time object
		 * @throws InvalidObsProgramParametersException 
		 * @throws UnknownObservingGroupTypeException 
		 * @throws SourceNeverVisibleException 
		 */
	    
	    private static Time getCalibrationTimesEstimateFromSB(@NonNull SchedBlock sb, @NonNull ScienceGoal scienceGoal) throws InvalidObsProgramParametersException, UnknownObservingGroupTypeException, SourceNeverVisibleException {
	    	SBRetriever sbRetriever = () -> ImmutableList.of(sb);
	    	final ObservingTimeCalculator calculator = new ObservingTimeCalculator(scienceGoal);
	    	
	    	final Array arrayForSB = sb.getSbGenerationContext().getArray().getArray();
	    	
	    	// A new calculator is used so that this SB's estimate does not disturb the caller's
	    	// state.
	    	final Time executionTimeCalibrations = calculator.getCalibrationExecutionTimeStats(true, arrayForSB, scienceGoal.getKeyTargetParameters(), false, sbRetriever);
	    	final Time slewTimeForCalibrations = calculator.getCalibrationSlewTimes();
	    	final Time overheadsForCalibrations = calculator.getOverheadTimeForCalObs();
			
    		// The calibration time is the execution time plus the slew time plus the scan-latency
    		// overheads, all read from the calculator that just ran.
    		return (Time)((Time)executionTimeCalibrations.plus(slewTimeForCalibrations)).plus(overheadsForCalibrations);
	    }
	    
	    /**
		 * Returns the on-source overheads (sub-scan latencies plus one SB execution overhead) for the
		 * specified SchedBlock
		 */
	    
		private static Time getOnSourceOverheadsTime(@NonNull SchedBlock sb) throws InvalidObsProgramParametersException {
	        int totalSubScans = 0;

	        for (ObservingGroup og : sb.getObservingGroup()) {
	        	GroupType groupType;
	        	try {
		        	groupType = SBTimeEstimateHelper.getGroupType(og.getName());
		        } catch (UnknownObservingGroupTypeException e) {
		        	throw new InvalidObsProgramParametersException(e);
		        }
				if (groupType.equals(GroupType.SCIENCE)) {
	            	for (OrderedTarget ot : og.getOrderedTarget()) {
	            		for (ScienceParameters sp : ot.getTarget().getScienceParametersList()) {
	            			//- divide the integration time by the subscan time, rounding up
	            			int subScanCount = (int)Math.ceil(((IntTimeSource)sp.getIntegrationTime().divide(sp.getSubScanDuration().getContentInDefaultUnits())).getContent());
	            			totalSubScans += subScanCount;
	            		}
	            	}
	            }
	        }

	        // One SB execution overhead of 100 s is added, plus 1.5 s per sub-scan.
	        return ((Time)((Time)SUBSCAN_LATENCY.multiply(totalSubScans)).plus(SB_EXEC_OVERHEAD));
		}
	    
	    /**
	     * Estimates the time spent on source for the science SB.
	     * @param sb {@link SchedBlock} to estimate
	     * @param isSingleExecution TRUE if only a single SB execution is to be considered
	     * @return Time object
	     * @throws InvalidObsProgramParametersException
	     * @throws UnknownObservingGroupTypeException
	     */
	    
	    public static Time getTotalTOSTimeForSB(@NonNull SchedBlock sb, boolean isSingleExecution) throws InvalidObsProgramParametersException, UnknownObservingGroupTypeException {
	    	Time totalTOSTime = Time.createTimeSec(0);
	    	
	    	totalTOSTime.aggregate(getSBOnSourceData(sb).getTimeOnSourcePerSBExecution());
	    	if (!isSingleExecution) {
	    		totalTOSTime = (Time)totalTOSTime.multiply(sb.getSchedBlockControl().getExecutionCount());
	    	}
	    	
	    	return totalTOSTime;
	    }
	    
	    /**
	     * Utility method to get the total execution time for an SB taking into
	     * account calibrations, overheads and science time.
	     * 
	     * @param sb {@link SchedBlock} to be considered
	     * @param scienceGoal Associated {@link ScienceGoal} for the SB, needed for the calibration execution time estimate.
	     * @return TIme object
	     * @throws InvalidObsProgramParametersException
	     * @throws UnknownObservingGroupTypeException
	     */
	    
	    public static Time getExecutionTimeForSB(@NonNull SchedBlock sb, @NonNull ScienceGoal scienceGoal) throws InvalidObsProgramParametersException, UnknownObservingGroupTypeException {
	    	try {
	    		SchedBlockPostProcessor.reviseCheckSourceObservingParameters(sb, scienceGoal);
	    	} catch (SchedBlock.UnableToFindParentScienceGoalException e) {
	    		throw new InvalidObsProgramParametersException(e);
	    	}
	    	
	    	Time totalCalculatedExecutionTimeForSB = Time.createTimeSec(0);
	    	
	    	Time timeOnSource = Time.createTimeSec(0);
	    	Time overheadTimeOnSource;
	    	
	    	Time overheadTimeForEBForCalibrations;
	    	try {
				overheadTimeForEBForCalibrations = ObservingTimeCalculator.getCalibrationTimesEstimateFromSB(sb, scienceGoal);
			} catch (SourceNeverVisibleException e) {
				throw new InvalidObsProgramParametersException(e);
			}
	    	timeOnSource.aggregate(getSBOnSourceData(sb).getTimeOnSourcePerSBExecution());
	    	overheadTimeOnSource = ObservingTimeCalculator.getOnSourceOverheadsTime(sb);
	    	totalCalculatedExecutionTimeForSB.aggregate((Time)timeOnSource.plus(overheadTimeOnSource));

	    	if (Log.logger(ObservingTimeCalculator.class).fine()) {
		    	Log.logger(ObservingTimeCalculator.class).fine("Execution time (mins) for a single SB execution is : " + totalCalculatedExecutionTimeForSB.getContentInUnits(Time.UNIT_MIN));
		    	Log.logger(ObservingTimeCalculator.class).fine("Calibration times : " + overheadTimeForEBForCalibrations);
		    	Log.logger(ObservingTimeCalculator.class).fine("On-source time : " + getSBOnSourceData(sb).getTimeOnSourcePerSBExecution());
		    	Log.logger(ObservingTimeCalculator.class).fine("Total on source time : " + getSBOnSourceData(sb).getTimeOnSourcePerSBExecution().multiply(sb.getSchedBlockControl().getExecutionCount()));
		    	Log.logger(ObservingTimeCalculator.class).fine("On-source overheads : " + getOnSourceOverheadsTime(sb));
		    	Log.logger(ObservingTimeCalculator.class).fine("Total calculated SB execution time is : " + totalCalculatedExecutionTimeForSB.multiply(sb.getSchedBlockControl().getExecutionCount()));
	    	}

	    	// The science time and the on-source overheads are multiplied by the execution count.
	    	// The calibration estimate is then added once, because it already counts the
	    	// executions.
	    	return (Time)((Time)totalCalculatedExecutionTimeForSB.multiply(sb.getSchedBlockControl().getExecutionCount())).plus(overheadTimeForEBForCalibrations);
	    }

	    public int getSBExecutionCount(final @NonNull Array array) throws InvalidObsProgramParametersException, UnknownEntityException {

	    	generateSBs(scienceGoal);
	    	// The first SB is taken from the first OUS nested inside the first OUS. An empty set
	    	// has no such element.
	    	final ObsUnitSet theEntity = obsUnitSet.getObsUnitSet(0).getObsUnitSet(0);
	    	
	    	// returns the execution count of the first matching SB
	    	for (final SchedBlock sb : theEntity.findSchedBlocks()) {
	            switch (array) {
	            case ARRAY_7M:
	                if (sb.isACA7mArraySB()) {
	                	return sb.getSchedBlockControl().getExecutionCount();
	                }
	                continue;
	            case ARRAY_12M:
	            	if (sb.is12mExtendedArraySB()) {
	            		return sb.getSchedBlockControl().getExecutionCount();
	            	}
	            	continue;
	            default:
	            	throw new RuntimeException("Unable to process array type " + array);
	        	}
	    	}

	    	// Zero means that no SB matched the array.
	    	return 0;
	    }
		
		@Override
		public List<Phase1DataRateCalculator.SpectralSpecDataRate> getInstantaneousBaseBandBasedDataRates(@NonNull RequestedArray array) throws Phase1DataRateCalculator.UnableToDetermineInstantaneousDataRateException {
			return phase1DataRateCalculator.getInstantaneousBaseBandBasedDataRates(array);
		}

		@Override
		public DataRate getAverageDataRate(@NonNull Array array) throws Phase1DataRateCalculator.UnableToDetermineInstantaneousDataRateException {
			return phase1DataRateCalculator.getAverageDataRate(array);
		}


		@Override
		public Map<SpectralSpec, DataRate> getInstantaneousSpectralSpecBasedDataRates(RequestedArray array) throws Phase1DataRateCalculator.UnableToDetermineInstantaneousDataRateException {
			return phase1DataRateCalculator.getInstantaneousSpectralSpecBasedDataRates(array);
		}

		@Override
		public DataRate getPeakDataRate(@NonNull Array array, boolean isForFirstVisitOnly) throws Phase1DataRateCalculator.UnableToDetermineInstantaneousDataRateException {
			return phase1DataRateCalculator.getPeakDataRate(array, isForFirstVisitOnly);
		}
		

		@Override
		public StorageVolume getDataVolume(@NonNull Array array) throws InvalidObsProgramParametersException {
			return this.phase1DataRateCalculator.getDataVolume(array);
		}
		
		public boolean isNoSBGenerationToBePerformed() {
			return this.isNoSBGenerationToBePerformed;
		}
		
		public List<SchedBlock> getSBsViaSBGeneration(){
			List<SchedBlock> scs=new ArrayList<>();
			try {
				this.obsUnitSet = generateSBs(this.scienceGoal);
				scs= this.obsUnitSet.findSchedBlocks();
			} catch (InvalidObsProgramParametersException | UnknownEntityException  e) {
				throw new WizardSBGenerationException("Unable to get SBs "+e.getMessage());
			}
			return scs;
		}
		
		/**
		 * This stores the given instance itself, with no copy, so later aggregation by this
		 * calculator changes the caller's object.
		 */
		public void  setOG1ExecutionTime(Time ogexecut) {
			this.OG1ExecutionTime=ogexecut;
		}
		
		
		public void  setOverheadTimeCalObs(Time overheadTimeCalObs) {
			this.overheadTimeCalObs=overheadTimeCalObs;
		}
		
		public void  setTotalCalibrationSlewTimes(Time totalCalibrationSlewTimes) {
			this.totalCalibrationSlewTimes=totalCalibrationSlewTimes;
		}

                
	/**
	 * Wrapper structure to provide the options to clients of this class.
	 */

	public static enum Overheads {
		CALIBRATIONEXECTIMES, 
		ONSOURCEOVERHEADS, 
		CALIBRATIONOVERHEADS, 
		CALIBRATIONSLEWTIME;
	}
                
	/**
	 * Exception thrown when a time estimate cannot be calculated
	 */
	public class UnableToCalculateTimeEstimateException extends Exception {
		private static final long serialVersionUID = -1772549598515572045L;

		public UnableToCalculateTimeEstimateException(String message) {
			super(message);
		}
		
		public UnableToCalculateTimeEstimateException(Exception message) {
			super(message);
		}
	}
	
	
	/*
	 * Structure for summarizing the stats
	 */
	public static class TimeSummary {
		//Members
		private Long numExec = 0L;
		private final CalType type;
		private  Time time = Time.createTimeSec(0);
		private boolean atmCalIncluded = false;
		
		private boolean isStandardSystemCalibrationStrategyUsed = false;
		
		public TimeSummary(CalType type) {
			this.type = type;
		}
		
		public void addTime(Time time) {
			this.time.aggregate(time);
		}
		
		public Time getTotalTime() {
			return this.time.deepCopy();
		}
		
		public CalType getType() {
			return this.type;
		}
		
		public void addNumExec(Long numToAdd) {
			this.numExec += numToAdd;
		}
		
		public Long getNumExec() {
			return this.numExec;
		}
		
		public void setAtmCalIncluded() {
			this.atmCalIncluded = true;
		}
		
		public boolean isAtmCalIncluded() {
			return this.atmCalIncluded;
		}

		public String toString() {
			return "Caltype =  " + getType() + "Time to execute " + this.time + " Num of execs = " + this.numExec;
		}
		
		public boolean isStandardSystemCalibrationStrategyUsed() {
			return isStandardSystemCalibrationStrategyUsed;
		}
		
		public void setStandardSystemCalibrationStrategyUsed(
				boolean isStandardSystemCalibrationStrategyUsed) {
			this.isStandardSystemCalibrationStrategyUsed = isStandardSystemCalibrationStrategyUsed;
		}
	}
	
	/**
	 * Builder class to build an instance of the ObservingTimeCalculator which can 
	 * reuse the SBs generated by some previous SB generator run.
	 */
	public static class Builder {
		private ScienceGoal scienceGoal;
		private double beamsize_factor = 0.0d;
		private ObsUnitSet obsUnitSet;
		private boolean noSBGeneration = false;
		
		public Builder() {
			
		}
		
		public Builder scienceGoal(ScienceGoal scienceGoal) {
			this.scienceGoal = scienceGoal;
			return this;
		}
		
		public Builder noSBGeneration(boolean noSBGeneration) {
			this.noSBGeneration = noSBGeneration;
			return this;
		}
		
		public Builder beamsize_factor(double beamsize_factor) {
			this.beamsize_factor = beamsize_factor;
			return this;
		}
		
		public Builder obsUnitSet(ObsUnitSet obsUnitSet) {
			this.obsUnitSet = obsUnitSet;
			return this;
		}
		
		public ObservingTimeCalculator build() {
			return new ObservingTimeCalculator(this);
		}
	}
}

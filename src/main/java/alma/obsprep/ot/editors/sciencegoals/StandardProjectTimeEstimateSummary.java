package alma.obsprep.ot.editors.sciencegoals;

import alma.entity.xmlbinding.obsproject.types.PerformanceParametersTTimingConstraintsTypeType;
import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.obsproject.AbstractScienceGoal;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.services.etc.ObservingTimeCalculator;
import alma.obsprep.services.etc.SchedBlockObservingTimeCalculator;
import alma.obsprep.services.experts.Configuration;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.ToBeSupportedException;
import alma.valuetypes.DataRate;
import alma.valuetypes.StorageVolume;
import alma.valuetypes.Time;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Class that prepares the Project Time Estimate Summary information that is
 * going to be displayed in the HTML report.
 *  <P>
 *  Note that the first row of the timing summary (TOTAL) is not added in this
 *  class.
 */
public class StandardProjectTimeEstimateSummary extends ProjectTimeEstimateSummary implements ProjectTimeEstimateSummaryInterface{

	/**
	 * All the abstract science goals in this Observing Proposal, even if
	 * standalone or unclustered.
	 */
	private final AbstractScienceGoal[] abstractScienceGoals;
	
	/**
	 * Constructs an object with the ability to determine the timing summary
	 * of an observing proposal
	 * 
	 * @param abstractScienceGoals Must not be null or empty.
	 * All the science goals
	 */
	public StandardProjectTimeEstimateSummary(
			AbstractScienceGoal[] abstractScienceGoals)  {		
		
		// A null array is reported as NullPointerException and an empty one as
		// IllegalArgumentException.
		if (abstractScienceGoals == null) {
			throw new NullPointerException(
				"Illegal argument. The argument cannot be null: " + 
				"abstractScienceGoals");
		}
		
		if (abstractScienceGoals.length == 0) {
			throw new IllegalArgumentException(
			"No science goals have been defined");
		}
		
		// The array reference is kept as given, so later changes by the caller to its elements are
		// seen by info().
		this.abstractScienceGoals = abstractScienceGoals;
		
		/* Sanity Check - The supplied must include at least one
		 * instance of the ScienceGoal class.
		 */
		boolean scienceGoalFound = false;
		// At least one ScienceGoal is required. Otherwise info() would skip every goal and build
		// an empty table.
		for (AbstractScienceGoal aSG : abstractScienceGoals) {
			
			if (aSG instanceof ScienceGoal) {
				scienceGoalFound = true;
			}
		}
		if (scienceGoalFound == false) {
			throw new IllegalArgumentException(
			"No science goals have been defined");
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String info() throws UnableToGenerateProjectTimeSummaryException, 
		UnknownEntityException {
		

		// The VLBI flag comes from ObsProposal, not from any one goal, so it is read once and
		// applies to every goal below.
		final boolean projectIsVLBIRelated = ObsProposal.isVLBIRelated();

		/* Flush and re-create/set the maps in 
		 * the ProjectSummaryTableData super class.
		 * Since we are building them up ready
		 * for presentation in the HTML table.
		 */
		resetProjectSummaryDataMaps();
		
		/* This call will also verify that all ScienceGoals have
		 * a unique name within the ObsProposal.
		 */
		final Set<String> uniqueScienceGoalNames = getAllUniqueScienceGoalNames(); 
		// The constructor rejects an empty array, so at least one name is present. This check runs
		// only with assertions enabled.
		assert (uniqueScienceGoalNames != null && 
				uniqueScienceGoalNames.isEmpty() == false);
		
		for (AbstractScienceGoal abstractScienceGoal : this.abstractScienceGoals) {
			
			// We are interested in science goals only or, to put
			// it another way, there is nothing to do for 
			// SimpleSciencGoals but we don't throw an exception for them
			if ((abstractScienceGoal instanceof ScienceGoal) == false) {
				continue;
			}
			
			final ScienceGoal scienceGoal = (ScienceGoal) abstractScienceGoal;

			/* Break down the ScienceGoal into its constituent SchedBlocks,
			 * with a given Configuration for each SB. But push this
			 * work off to the SchedBlockObservingTimeCalculator class as
			 * this class takes chargs of all that in addition to
			 * cheekily providing the ScienceGoals used by each
			 * SB minted from this ScienceGoal. Even more cheekily
			 * it carries out many of the preliminary steps necessary
			 * for doing the maths that we need to do
			 * on all the bits and pieces of this SchedBlocks in
			 * order to come up with the time the PI and PC are 
			 * interested in for this ScienceGoal.
			 */
			final SchedBlockObservingTimeCalculator.Builder timeCalculatorBuilder =
				new SchedBlockObservingTimeCalculator.Builder();
			timeCalculatorBuilder.scienceGoal(scienceGoal);
			final SchedBlockObservingTimeCalculator sbTimeCalculator;
			try {
				sbTimeCalculator =
					new SchedBlockObservingTimeCalculator(timeCalculatorBuilder);
			} catch (InvalidObsProgramParametersException e) {
				// A failure to build the calculator aborts the whole report. Failures per cluster
				// goal are caught further down and only mark that goal as badly configured.
				throw new UnableToGenerateProjectTimeSummaryException(e.getMessage());
			}

			final List<ScienceGoal> scienceGoalsPerCluster = 
				sbTimeCalculator.getScienceGoalsWithClusters();
			
			// One science goal can yield several cluster science goals, each given its own row in
			// every map below.
			for (ScienceGoal scienceGoalForCluster : scienceGoalsPerCluster) {
				
				final boolean standaloneACA = scienceGoalForCluster.isStandAloneACA();
				final boolean solarScienceGoal = scienceGoalForCluster.isSolarScienceGoal();
				final String name = scienceGoalForCluster.getName(); 
				
				final boolean simultaneous12And7Observations =
						scienceGoalForCluster.getPerformanceParameters().
						isSimultaneous12and7Observation();

				scienceGoalNameMap.put(scienceGoalForCluster, name);
				
				final boolean useACA =
					scienceGoalForCluster.getPerformanceParameters().getUseACA();
				// TP counts only when ACA is also in use. Setting useTP alone has no effect on the
				// rows.
				final boolean useACATP = 
					scienceGoalForCluster.getPerformanceParameters().getUseACA() &&
					scienceGoalForCluster.getPerformanceParameters().getUseTP();
				
				try {
					final PerformanceParameters perfParameters =
						scienceGoalForCluster.getPerformanceParameters();
					final ObservingTimeCalculator timeCalculator =
						new ObservingTimeCalculator(scienceGoalForCluster);
					
					// If the science goals needs more time, we will not need
					// to calculate the total requested time from all
					// targets but we just need to use what the PI has
					// entered manually.
					
					Time manualCalculatedExecutionTime = null;
					
					// The desired time is copied so the values put in the table are not the PI's
					// parameter object itself.
					if (perfParameters.getNeedsMoreTime() == true || projectIsVLBIRelated == true) {
						
						manualCalculatedExecutionTime = perfParameters.getDesiredTime().deepCopy();
						
						/* The total time requested by the science goal is
						 * this time multiplied by the number of visits.
						 */
						assert manualCalculatedExecutionTime != null;
					}
					
					// Number of visits, if the science goal is constrained
					// to multiple visits.
					int numberOfVisits = 1;
					// The timing type is held as a string and compared against the enum's text.
					// The null check keeps equals from being called on null.
					if (perfParameters.getIsTimeConstrained() == true &&
							perfParameters.getTimingConstraintsType() != null &&
							perfParameters.getTimingConstraintsType().
							equals(PerformanceParametersTTimingConstraintsTypeType.
									MULTIPLEVISITS.toString()) == true) {
						// Only a time constraint of type MULTIPLEVISITS changes the count. Any
						// other constraint, or none, keeps a single visit.
						numberOfVisits = perfParameters.getVisitConstraintCount();
					}

					final Map<TimeTableColTypes, Time> anEstimatedTotalTimeData =
							new HashMap<TimeTableColTypes, Time>();
					
					for (TimeTableColTypes timeTableColType : 
								TimeTableColTypes.values()) {
						// Every column starts at zero, so rows that do not apply to this goal (for
						// example compact for solar goals) still show a zero time.
						anEstimatedTotalTimeData.put(timeTableColType, Time.createTime());
					}
					
					// This branch multiplies manualCalculatedExecutionTime, which is always set for
					// VLBI projects. The time estimate here always comes from the
					// PI's desired time, not from the time calculator.
					if (projectIsVLBIRelated == true) {
						
						// For VLBI projects we have to run with the time
						// that the PI has entered.
						
						/* The total time requested by the SG is the time
						 * entered by the PI multiplied by the number of visits.
						 * For VLBI projects this is carried over to the 12m ext row.
						 */
						anEstimatedTotalTimeData.put(TimeTableColTypes.TWELVEMEXT, 
								(Time) manualCalculatedExecutionTime.multiply(numberOfVisits));
						
						
						if (useACA == true) {
							// ACA rows
							
							if (solarScienceGoal == false) {
								// ACA 7m row.
								if (simultaneous12And7Observations == true) {
									anEstimatedTotalTimeData.put(TimeTableColTypes.ACA7M, 
										(Time) manualCalculatedExecutionTime.
											multiply(numberOfVisits));
								} else {
									// Without simultaneous observation, the 7m time is the PI time
									// × visits × the ACA7M array multiplier. For example, 2 h and
									// 3 visits give 6 h × multiplier. With simultaneous
									// observation, the multiplier is skipped.
									anEstimatedTotalTimeData.put(TimeTableColTypes.ACA7M, 
											(Time) ((Time) manualCalculatedExecutionTime.multiply(numberOfVisits)).
											multiply(Configuration.getArrayTimeMultiplier(
													Configuration.MultiplierEnumType.ACA7M, scienceGoalForCluster)));
								}
							}

							if (useACATP) {
								// Same as above
								if (simultaneous12And7Observations == true) {
									anEstimatedTotalTimeData.put(TimeTableColTypes.ACATP, 
											(Time) manualCalculatedExecutionTime.multiply(numberOfVisits));
								} else  {
									anEstimatedTotalTimeData.put(TimeTableColTypes.ACATP, 
										(Time) ((Time) manualCalculatedExecutionTime.multiply(numberOfVisits)).
										multiply(Configuration.getArrayTimeMultiplier(
												Configuration.MultiplierEnumType.ACATP, scienceGoalForCluster)));
								}
							}
						}
					} else {
						
						// This is not a VLBI related project.
						
						if (standaloneACA == false) {
							// 12m extended case
							anEstimatedTotalTimeData.put(TimeTableColTypes.TWELVEMEXT, 
								timeCalculator.getTotalRequestedTime(
										Array.ARRAY_12M, false, false, true));

							// 12m compact case
							if (solarScienceGoal == false) {
								final Time twelveMCompactTotalTime = timeCalculator.
										getTotalRequestedTime(Array.ARRAY_12M, false, true, true);
								anEstimatedTotalTimeData.put(TimeTableColTypes.TWELVEMCOMPACT,
										twelveMCompactTotalTime);
							}
						}

						if (useACA == true) {
							// ACA rows
							
							if (solarScienceGoal == false) {
								// ACA 7m row.
								final Array arrayForPrimaryTotals; 
								// With simultaneous 12m and 7m observation, the 7m and TP rows
								// take their totals from the 12m array. Otherwise each row uses
								// its own array.
								if (simultaneous12And7Observations == true) { 
									arrayForPrimaryTotals = Array.ARRAY_12M;
								} else {
									arrayForPrimaryTotals = Array.ARRAY_7M;
								}
								final Time aca7mTotalTime = timeCalculator.
										getTotalRequestedTime(arrayForPrimaryTotals, false, false, true);
								anEstimatedTotalTimeData.put(TimeTableColTypes.ACA7M, 
										aca7mTotalTime);
							}

							if (useACATP) {
								// Same as above
								final Array arrayForPrimaryTotals;
								if (simultaneous12And7Observations == true) {
									arrayForPrimaryTotals = Array.ARRAY_12M;
								} else {
									arrayForPrimaryTotals = Array.ARRAY_TP;
								}
								final Time acaTPTotalTime = timeCalculator.
										getTotalRequestedTime(arrayForPrimaryTotals, false, false, true);
								anEstimatedTotalTimeData.put(TimeTableColTypes.ACATP, 
										acaTPTotalTime);
							}
						}
					}
						
					estimatedTotalTimeData.put(scienceGoalForCluster, 
							anEstimatedTotalTimeData);
					
					// A new calibration map is built per cluster goal. It stays all zero when the
					// PI gave the time manually.
					final Map<TimeTableColTypes, Time> anEstimatedCalibrationTimeData =
							new HashMap<TimeTableColTypes, Time>();

					for (TimeTableColTypes timeTableColType : 
						TimeTableColTypes.values()) {
						anEstimatedCalibrationTimeData.put(timeTableColType, Time.createTime());
					}
					
					if (manualCalculatedExecutionTime == null) {
					
						/* Calibration times are only derived from the
						 * overheads of the science goal when the PI has
						 * not entered the time manually.
						 */
						determineCalibrationTimes(scienceGoalForCluster, 
								anEstimatedCalibrationTimeData);
					
					}

					// Merge into big calibration map for all science goals
					estimatedCalibrationTimeData.put(scienceGoalForCluster, 
						anEstimatedCalibrationTimeData);
					
					determineDataRates(scienceGoalForCluster, standaloneACA, name,
						useACATP, numberOfVisits);
				} catch (InvalidObsProgramParametersException e) {
					// It can still happen that a science goal is only part
					// configured. In this case, an exception is flagged. 
					// For now we just insert all ZERO values and flag
					// the science goal as badly configured.

					// Zero Data Rate rows
					final Map<DataTableColTypes, DataRate> aDataRate =
						new HashMap<DataTableColTypes, DataRate>();
					final Map<DataTableColTypes, StorageVolume> aStorageVolume = 
						new HashMap<DataTableColTypes, StorageVolume>();
					final Map<TimeTableColTypes, Time> anEstimatedCalibrationTimeData =
						new HashMap<TimeTableColTypes, Time>();
					final Map<TimeTableColTypes, Time> anEstimatedTotalTimeData =
						new HashMap<TimeTableColTypes, Time>();
						// This overwrites whatever was already stored for this science goal before
						// the failure, such as the total times put just before the data rates were
						// worked out. All four maps therefore hold an all-zero row for it.
						// UnknownEntityException is not caught here and ends the whole report.
						for (DataTableColTypes dataColType : DataTableColTypes.values()) {
							aStorageVolume.put(dataColType, StorageVolume.createStorageVolume());
							aDataRate.put(dataColType, DataRate.createDataRate());
						}
						for (TimeTableColTypes timeColType : TimeTableColTypes.values()) {
							anEstimatedTotalTimeData.put(timeColType, Time.createTime());
							anEstimatedCalibrationTimeData.put(timeColType, Time.createTime());
						}

						// Merge data rates, storage volumes and
						// calibration times into cluster big picture.
						estimatedDataRates.put(scienceGoalForCluster, aDataRate);
						estimatedDataVolume.put(scienceGoalForCluster, aStorageVolume);
						estimatedCalibrationTimeData.put(scienceGoalForCluster, anEstimatedCalibrationTimeData);
						estimatedTotalTimeData.put(scienceGoalForCluster, anEstimatedTotalTimeData);
						badlyConfiguredScienceGoals.put(
								scienceGoalForCluster, true);
				}
			}
		}
		
		// build() reads the superclass maps filled above.
		final String myString = build();
		return myString;
	}
	
	/**
	 * Returns a {@link Set} of the names of all unique science goals,
	 * 
	 * @throws UnableToGenerateProjectTimeSummaryException Thrown if two or more
	 * science goals have the same name within the ObsProject. 
	 */
	private Set<String> getAllUniqueScienceGoalNames() 
		throws UnableToGenerateProjectTimeSummaryException {
		
		final Set<String> allScienceGoalNames = new HashSet<String>();
		for (AbstractScienceGoal abstractScienceGoal : this.abstractScienceGoals) {			
			
			/* This operation must be carried out on all science goals,
			 * even if they are SimpleScienceGoals.
			 */
			final String name = abstractScienceGoal.getName();
			// Names are compared with equals, so exact duplicates (including two null names) fail
			// the whole report. Names differing only in case pass.
			if (allScienceGoalNames.contains(name)) {
				
				// The science goal names must be unique within the
				// set of ObsProposal science goals.
				throw new UnableToGenerateProjectTimeSummaryException(
						"All science goals must have unique names");
			}
			// SimpleScienceGoals count here too, even though info() skips them when filling the
			// table.
			allScienceGoalNames.add(name);
		}

		return allScienceGoalNames;
	}

	/**
	 * Flush and re-create/set the maps in 
	 * the ProjectSummaryTableData super class.
	 */
	private void resetProjectSummaryDataMaps() {
		
		// Clearing first keeps rows from an earlier info() call from reaching build().
		badlyConfiguredScienceGoals.clear();
		estimatedDataRates.clear();
		estimatedDataVolume.clear();
		estimatedCalibrationTimeData.clear();
		estimatedTotalTimeData.clear();
		scienceGoalNameMap.clear();
	}
		
	/**
	 * Determines the data rates and data volumes.
	 * 
	 * @param scienceGoalForCluster The <code>ScienceGoal</code> for which
	 * the data rates and volumes of the different rows of the table 
	 * are being calculated.  
	 * @param standAloneACA Set to true if the science goal is an ACA standalone science goal
	 * @param scienceGoalName The name of the cluster science goal 
	 * @param useACATP Set to true if the science goal uses the 
	 * additional setup of the ACA Total Power (ACA TP) array. 
	 * @param numberOfVisits The total number of visits in the science goal.
	 */
	private void determineDataRates(final ScienceGoal scienceGoalForCluster, 
			final boolean standAloneACA,
			final String scienceGoalName, final boolean useACATP, final int numberOfVisits)
			throws InvalidObsProgramParametersException {
    	
		if (scienceGoalForCluster == null) {
			throw new NullPointerException(
				"Illegal argument. The argument cannot be null: " + 
				"scienceGoalForCluster");
		}
		if (scienceGoalName == null) {
			throw new NullPointerException(
				"Illegal argument. The argument cannot be null: " + 
				"scienceGoalName");
		}
		
		final Map<DataTableColTypes, DataRate> aDataRate = 
			new HashMap<DataTableColTypes, DataRate>();
		final Map<DataTableColTypes, StorageVolume> aStorageVolume = 
			new HashMap<DataTableColTypes, StorageVolume>();
		// The one zero rate instance is shared by every column it is put in.
		final DataRate zeroDataRate = DataRate.createDataRate();
		for (DataTableColTypes dataColType : DataTableColTypes.values()) {
			aDataRate.put(dataColType, zeroDataRate);
		}
		
		// 12m Total (standalone or not) 

		if (standAloneACA == false) {
			aDataRate.put(DataTableColTypes.TWELVEM, 
					scienceGoalForCluster.getAverageDataRate(Array.ARRAY_12M));
		} else {
			// Standalone ACA goals have no 12m data. When useACA is false, the ACA columns keep
			// the zero rate put by the loop above.
			aDataRate.put(DataTableColTypes.TWELVEM, DataRate.createDataRate());
		}
		
		// ACA Total
		final boolean useACA = 
			scienceGoalForCluster.getPerformanceParameters().getUseACA();
		
		if (useACA == true) {
			aDataRate.put(DataTableColTypes.ACA7M, 
					scienceGoalForCluster.getAverageDataRate(Array.ARRAY_7M));	
			if (useACATP == true) {
				// Same as above
				aDataRate.put(DataTableColTypes.ACATP, 
					scienceGoalForCluster.getAverageDataRate(Array.ARRAY_TP));
			} else {
				aDataRate.put(DataTableColTypes.ACATP, zeroDataRate);
			}
		}

		// Work out data volumes, multiplied by the number of visits

		if (standAloneACA == false) {
			try {
				aStorageVolume.put(DataTableColTypes.TWELVEM,
						(StorageVolume) scienceGoalForCluster.getDataVolume(Array.ARRAY_12M).multiply(numberOfVisits));

			} catch (ToBeSupportedException e) {
				Log.logger(StandardProjectTimeEstimateSummary.class).warning(
						String.format(
								"Unable to determine data volume for science goal %s for the array %s",
								scienceGoalName, Array.ARRAY_12M));
				aStorageVolume.put(DataTableColTypes.TWELVEM, StorageVolume
						.createStorageVolume());
			}

		} else {
			aStorageVolume.put(DataTableColTypes.TWELVEM, StorageVolume.createStorageVolume());
		}

		// The ACA volumes start at zero because the 7m and TP catch blocks below only log. A
		// failed lookup therefore leaves a zero, unlike the 12m case, which puts its zero
		// explicitly.
		aStorageVolume.put(DataTableColTypes.ACA7M, StorageVolume.createStorageVolume());
		aStorageVolume.put(DataTableColTypes.ACATP, StorageVolume.createStorageVolume());
		
		// ACA
		if (useACA == true) {
			try {
				aStorageVolume.put(DataTableColTypes.ACA7M,
						(StorageVolume) scienceGoalForCluster.getDataVolume(Array.ARRAY_7M).multiply(numberOfVisits));
			} catch (ToBeSupportedException e) {
					Log
					.logger(StandardProjectTimeEstimateSummary.class)
					.warning(
							String
									.format(
											"Unable to determine data volume for "
											+ "science goal %s for the array %s",
											scienceGoalName,
											Array.ARRAY_7M));
			}

			if (useACATP == true) {
				try {
					StorageVolume sv = (StorageVolume) scienceGoalForCluster.getDataVolume(Array.ARRAY_TP).multiply(numberOfVisits);
					// A NaN TP volume is shown as zero. Volumes are per visit times the visit
					// count, e.g. 4 GB × 3 visits = 12 GB.
					if (Double.isNaN(sv.getContent())) {
						sv = StorageVolume.createStorageVolume();
					}
					aStorageVolume.put(DataTableColTypes.ACATP, sv);
				} catch (ToBeSupportedException e) {
						Log.logger(
										StandardProjectTimeEstimateSummary.class)
									.warning(
											String.format(
													"Unable to determine data volume for science goal %s for the array %s",
													scienceGoalName,
													Array.ARRAY_TP));
				}
			}			
		}
		
	    // Both maps are stored only after every column is filled. If getAverageDataRate or
	    // getDataVolume throws InvalidObsProgramParametersException, nothing is stored here and
	    // the caller's catch writes zero rows instead.
	    estimatedDataRates.put(scienceGoalForCluster, aDataRate);
	    estimatedDataVolume.put(scienceGoalForCluster, aStorageVolume);

	}
	
	/**
	 * Used to retrieve calibration times from the science goal
	 * and insert these into the calibration time map "calibrationParts"
	 * 
	 * @param scienceGoalForCluster The ScienceGoal for which the overhead time
	 * needs to be retrieved
	 * 
	 * @param calibrationParts The map that must be filled with the times
	 * written to it. 
	 * 
	 * @throws InvalidObsProgramParametersException Thrown if the overhead
	 * times cannot be determined.
	 * 
	 * @throws UnknownEntityException Thrown if the overhead times or the
	 * array time multiplier cannot be determined.
	 */
	private void determineCalibrationTimes(final ScienceGoal scienceGoalForCluster, 
			final Map<TimeTableColTypes, Time> calibrationParts) 
			throws InvalidObsProgramParametersException, UnknownEntityException {

		final PerformanceParameters performanceParameters = 
			scienceGoalForCluster.getPerformanceParameters();
		final boolean standaloneACA = scienceGoalForCluster.isStandAloneACA();
		final boolean solarScienceGoal =
			scienceGoalForCluster.isSolarScienceGoal();
		
		final EnumSet<ObservingTimeCalculator.Overheads> overheads = 
			EnumSet.of(ObservingTimeCalculator.Overheads.CALIBRATIONEXECTIMES,
					ObservingTimeCalculator.Overheads.CALIBRATIONOVERHEADS,
					ObservingTimeCalculator.Overheads.CALIBRATIONSLEWTIME);
		
		final TargetParameters soleTargetParameters = 
			scienceGoalForCluster.getSoleTargetParameters();
						
		if (standaloneACA == false) {
			final Time cumulTEC12m = scienceGoalForCluster.getOverheadTimes(
					overheads, Array.ARRAY_12M,
					soleTargetParameters, false);
		
			calibrationParts.put(TimeTableColTypes.TWELVEMEXT,
					cumulTEC12m);
		
			// 12m compact case
			if (solarScienceGoal == false) {
				// The compact calibration time is the extended time times the COMPACT12M
				// multiplier, e.g. 10 min × multiplier. It must run after the TWELVEMEXT entry is
				// put, because it reads that entry back.
				calibrationParts.put(TimeTableColTypes.TWELVEMCOMPACT,
					(Time) calibrationParts.get(TimeTableColTypes.TWELVEMEXT).multiply(
						Configuration.getArrayTimeMultiplier(Configuration.MultiplierEnumType.COMPACT12M, 
						scienceGoalForCluster)));
			}
		} else {
			// For a standalone ACA goal, the 7m calibration goes in the ACA7M row instead of the
			// 12m rows. The useACA block below runs afterwards and can overwrite this ACA7M entry,
			// including with zero.
			Time cumulTEC7m = scienceGoalForCluster.getOverheadTimes(
					overheads, Array.ARRAY_7M,
					soleTargetParameters, false);
			calibrationParts.put(TimeTableColTypes.ACA7M, cumulTEC7m);
		}
		
		if (performanceParameters.getUseACA() == true) {
			
			if (scienceGoalForCluster.getPerformanceParameters().isSimultaneous12and7Observation() == true) {
				// With simultaneous observation, both ACA calibration rows are zero, and
				// calibration appears only in the rows filled above.
				calibrationParts.put(TimeTableColTypes.ACA7M, Time.createTime());
				calibrationParts.put(TimeTableColTypes.ACATP, Time.createTime());
			} else {

				// ACA 7m Calibration Time row
				if (solarScienceGoal == false) {

					Time cumulTEC7m = scienceGoalForCluster.getOverheadTimes(
							overheads, Array.ARRAY_7M,
							soleTargetParameters, false);
	
					calibrationParts.put(TimeTableColTypes.ACA7M, cumulTEC7m);
				}
	
				// This reads getUseTP() directly. That matches the useACATP flag in info() only
				// because this block runs only when useACA is true.
				final boolean useACATP = 
					performanceParameters.getUseTP();
				if (useACATP == true) {
					// ACA TP Time row
					Time cumulTECTP = scienceGoalForCluster.getOverheadTimes(
							overheads, Array.ARRAY_TP,
							soleTargetParameters, false);
					
					calibrationParts.put(TimeTableColTypes.ACATP, cumulTECTP);
					
				} else {
					calibrationParts.put(TimeTableColTypes.ACATP, Time.createTime());
				}
			}
		} else {
			calibrationParts.put(TimeTableColTypes.ACATP, Time.createTime());
			calibrationParts.put(TimeTableColTypes.ACA7M, Time.createTime());
		}
	}
}

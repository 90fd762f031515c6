/*
 * Declares the time estimates asked of a calculator for a science goal: time on source, requested
 * and total times per Array, overhead and calibration times, and the SBs generated for a goal as
 * an ObsUnitSet. Several methods come as overloads, one taking more flags than the other. Most
 * methods throw the checked InvalidObsProgramParametersException, while the two whole-goal totals
 * throw a calculator exception instead.
 */
package alma.obsprep.services.etc;

import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.valuetypes.Time;

import java.util.EnumSet;

/**
 * Estimates the observing time a science goal needs: the time on source that its sensitivity
 * asks for, and the calibration and overhead times of the SBs generated for it.
 */
public interface ObservingTimeCalculatorInterface {

	Time getTimeForSecond12mCompactArray(Time timeFor12mExtendedArray, boolean applyPolarisationAdjustment)
			throws InvalidObsProgramParametersException;

	Time getTimeForSecond12mCompactArray(Time timeFor12mExtendedArray, boolean applyPolarisationAdjustment,
			boolean factorInTimeConstraints) throws InvalidObsProgramParametersException;

	Time getRequestedTimeForAllConfigurations(Array array, boolean isOverheadsToBeIncluded)
			throws InvalidObsProgramParametersException;

	Time adjustForFullPolarization(Time requestedTime);

	Time getTheoreticalOnSourceTimeForArray(Array array) throws InvalidObsProgramParametersException;

	ObsUnitSet generateSBs(ScienceGoal goal) throws InvalidObsProgramParametersException;

	Time getOnSourceOverheadsTime(Boolean firstSBOnly, Array array) throws InvalidObsProgramParametersException;

	Time getTotalOnSourceTime(Array array, boolean applyMinimumPerSB) throws InvalidObsProgramParametersException;

	Time getTotalRequestedTime(Array array) throws InvalidObsProgramParametersException;

	Time getTotalRequestedTime(Array array, Boolean isForFirstVisitOnly, Boolean isTM2TimeRequired,
			Boolean isOverheadsToBeIncluded) throws InvalidObsProgramParametersException;

	/**
	 * The EnumSet picks which kinds of overhead go into the result.
	 */
	Time getOverheadTimes(Boolean isForFirstVisitOnly, EnumSet<ObservingTimeCalculator.Overheads> overHeadsToInclude,
			Array array, TargetParameters tp) throws InvalidObsProgramParametersException;

	Time getOverheadTimeForCalObs();

	/**
	 * SourceNeverVisibleException extends RuntimeException, so naming it here does not force
	 * callers to catch it.
	 */
	Time getCalibrationExecutionTimeStats(Boolean isForFirstVisitOnly, Array array, TargetParameters targetParameters,
			boolean singleExecution, SBRetriever sbRetriever)
			throws InvalidObsProgramParametersException, SourceNeverVisibleException;

	boolean isSBToBeExecutedUsingSessions();

	/**
	 * Both overloads throw ObservingTimeCalculator.UnableToCalculateTimeEstimateException rather
	 * than InvalidObsProgramParametersException, so callers handle a different exception here than
	 * for the other estimates.
	 */
	Time getTotalTimeForScienceGoal(Boolean isOmitVisits)
			throws ObservingTimeCalculator.UnableToCalculateTimeEstimateException;

	Time getTotalTimeForScienceGoal(Boolean isACAomitted, Boolean isVisitsOmitted, Boolean isTM2Omitted,
			Boolean isPolarisationMinimumToBeApplied) throws ObservingTimeCalculator.UnableToCalculateTimeEstimateException;
}

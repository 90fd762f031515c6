/*
 * Checks ObservingTimeCalculator on goals that EstimateGoals builds in one shared proposal. The
 * total time must equal the on-source time of the generated scheduling blocks plus overheads, and
 * the execution count must match the generated 12-m block. On-source time must scale with the
 * square of the sensitivity ratio, and a zero sensitivity must be rejected. Each test makes a
 * calculator per goal and compares its figures with those of the blocks it generates or with
 * another calculator's.
 */
package alma.obsprep.services.etc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.valuetypes.Sensitivity;
import alma.valuetypes.Time;

import java.util.EnumSet;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ObservingTimeCalculatorTest {

	@BeforeAll
	static void init() throws Exception {
		// The services must be running and a proposal open before EstimateGoals.goal can add
		// goals.
		InitServices.init();
		EstimateGoals.newProposal();
	}

	@Test
	void totalTimeIsTimeOnSourcePlusCalibrationAndOverheadTimesOfTheGeneratedSBs() throws Exception {
		ScienceGoal goal = EstimateGoals.goal("Continuum", 230.0, 0.01, 55);
		ObservingTimeCalculator otc = new ObservingTimeCalculator(goal);

		Time total = otc.getTotalRequestedTime(Array.ARRAY_12M, false, false, true);

		// Sums the time on source over only the 12-m extended blocks among those generated, and
		// counts them.
		Time onSource = Time.createTimeSec(0);
		int extendedSBs = 0;
		for (SchedBlock sb : otc.getSBsViaSBGeneration()) {
			if (sb.is12mExtendedArraySB()) {
				extendedSBs++;
				onSource.aggregate(ObservingTimeCalculator.getTotalTOSTimeForSB(sb, false));
			}
		}
		// Computes the overheads with every kind in the set, and again with calibration execution
		// times alone. The assertions below need the calibration part to be positive and strictly
		// smaller than the full overheads.
		Time overheads = otc.getOverheadTimes(false, EnumSet.allOf(ObservingTimeCalculator.Overheads.class),
				Array.ARRAY_12M, goal.getSoleTargetParameters());
		Time calibrations = otc.getOverheadTimes(false, EnumSet.of(ObservingTimeCalculator.Overheads.CALIBRATIONEXECTIMES),
				Array.ARRAY_12M, goal.getSoleTargetParameters());
		assertEquals(1, extendedSBs);
		assertTrue(calibrations.getSecs() > 0 && overheads.getSecs() > calibrations.getSecs());
		// The total must equal on-source time plus all overheads to within a microsecond.
		assertEquals(onSource.getSecs() + overheads.getSecs(), total.getSecs(), 1e-6);
		// the ETC's time on source (raised to the policy minimum) is what the SBs observe
		assertEquals(otc.getTotalOnSourceTime(Array.ARRAY_12M, true).getSecs(), onSource.getSecs(), 1e-6);
	}

	@Test
	void sbExecutionCountIsThatOfTheGenerated12mSB() throws Exception {
		// a standard goal, and one observed by the 12-m and 7-m arrays at once: the member OUSs
		// of a visit are under its group OUS
		ScienceGoal standard = EstimateGoals.goal("Standard", 230.0, 0.01, 55);
		ScienceGoal simultaneous = EstimateGoals.goal("Simultaneous", 230.0, 0.01, 55);
		// The second goal also uses the 7-m array at the same time. Each goal's count must still
		// match its own first 12-m extended block.
		simultaneous.getPerformanceParameters().setUseACA(true);
		simultaneous.getPerformanceParameters().setIsSimultaneous12and7(true);
		for (ScienceGoal goal : List.of(standard, simultaneous)) {
			ObservingTimeCalculator otc = new ObservingTimeCalculator(goal);
			// Calling get() fails the test if no 12-m extended block was generated.
			SchedBlock twelveM = otc.getSBsViaSBGeneration().stream().filter(SchedBlock::is12mExtendedArraySB).findFirst().get();
			assertEquals(twelveM.getSchedBlockControl().getExecutionCount(), otc.getSBExecutionCount(Array.ARRAY_12M));
		}
	}

	@Test
	void aGoalNeedingMoreSensitivityTakesLonger() throws Exception {
		ScienceGoal loose = EstimateGoals.goal("Loose", 230.0, 0.01, 55);
		ScienceGoal deep = EstimateGoals.goal("Deep", 230.0, 0.002, 55);
		ObservingTimeCalculator looseOtc = new ObservingTimeCalculator(loose);
		ObservingTimeCalculator deepOtc = new ObservingTimeCalculator(deep);

		// the radiometer equation: five times the sensitivity takes 25 times as long on source
		assertEquals(25.0, deepOtc.getTotalOnSourceTime(Array.ARRAY_12M, false).getSecs()
				/ looseOtc.getTotalOnSourceTime(Array.ARRAY_12M, false).getSecs(), 1e-9);
		// For the total time only growth is asserted, because the total also includes overheads,
		// as the first test shows.
		assertTrue(deepOtc.getTotalTimeForScienceGoal(false).isGreaterThan(looseOtc.getTotalTimeForScienceGoal(false)));
	}

	@Test
	void aGoalWithoutSensitivityHasNoTimeEstimate() {
		ScienceGoal goal = EstimateGoals.goal("Unset", 230.0, 0.01, 55);
		// Sets a sensitivity of zero; the calculator must refuse it with a message mentioning a
		// positive value rather than return a time.
		goal.getPerformanceParameters().setDesiredSensitivity(Sensitivity.createSensitivity(0.0, Sensitivity.UNIT_MJY));
		InvalidObsProgramParametersException e = assertThrows(InvalidObsProgramParametersException.class,
				() -> new ObservingTimeCalculator(goal).getTotalRequestedTime(Array.ARRAY_12M));
		assertTrue(e.getMessage().contains("positive"));
	}
}

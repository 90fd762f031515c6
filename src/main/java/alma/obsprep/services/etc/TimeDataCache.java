package alma.obsprep.services.etc;

import alma.valuetypes.Time;

import lombok.Builder;
import lombok.Getter;

/**
 * A cached time estimate: the requested time and the calibration timings that the calculator
 * worked out on the way, so that a cache hit can restore them into another calculator.
 */
@Builder
@Getter
public class TimeDataCache {
	private final Time OG1ExecutionTime;
	private final Time overheadTimeCalObs;
	private final Time requestedTime;
	private final Time totalCalibrationSlewTime;

	/** Puts copies of the cached timings into the calculator. */
	public void restoreTimeData(ObservingTimeCalculator calculator) {
		// Deep copies, so the calculator and the cache never share a Time; a field left null
		// throws NullPointerException. requestedTime is read through its getter and is not
		// restored.
		calculator.setOG1ExecutionTime(OG1ExecutionTime.deepCopy());
		calculator.setOverheadTimeCalObs(overheadTimeCalObs.deepCopy());
		calculator.setTotalCalibrationSlewTimes(totalCalibrationSlewTime.deepCopy());
	}
}

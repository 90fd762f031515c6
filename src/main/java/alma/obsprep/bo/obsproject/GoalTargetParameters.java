package alma.obsprep.bo.obsproject;

import java.util.ArrayList;
import java.util.List;

/**
 * A source given by name and position (a calibrator, or a source of an observatory goal), with the
 * flux densities known of it.
 */
public abstract class GoalTargetParameters extends AbstractTargetParameters {

	private List<CalibrationTargetProperties> calibrationTargetProperties = new ArrayList<>();

	public List<CalibrationTargetProperties> getCalibrationTargetProperties() {
		return calibrationTargetProperties;
	}

	public void addCalibrationTargetProperties(CalibrationTargetProperties properties) {
		calibrationTargetProperties.add(properties);
		// The part index given is the new element's position, always the last one.
		partAdded("CalibrationTargetProperties", properties, calibrationTargetProperties.size() - 1);
	}

	/** Puts the properties in the place of the ones at the index. */
	public void setCalibrationTargetProperties(CalibrationTargetProperties properties, int index) {
		// List.set throws for an index outside 0 to size-1, before any notice is sent. The old
		// part is reported removed before the new one is reported at the same index.
		CalibrationTargetProperties old = calibrationTargetProperties.set(index, properties);
		partRemoved("CalibrationTargetProperties", old);
		partAdded("CalibrationTargetProperties", properties, index);
	}

	public boolean removeCalibrationTargetProperties(CalibrationTargetProperties properties) {
		// Only the first equal element is removed, and partRemoved is sent only if one was.
		boolean removed = calibrationTargetProperties.remove(properties);
		if (removed) {
			partRemoved("CalibrationTargetProperties", properties);
		}
		return removed;
	}

	public void clearCalibrationTargetProperties() {
		// Iterates a copy because each removal shrinks the list, and each removal sends its own
		// partRemoved.
		for (CalibrationTargetProperties p : new ArrayList<>(calibrationTargetProperties)) {
			removeCalibrationTargetProperties(p);
		}
	}
}

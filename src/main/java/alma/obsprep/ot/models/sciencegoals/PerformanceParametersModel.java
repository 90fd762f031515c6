/*
 * Links a goal's performance parameters to an editor. Five value-with-unit sub-models cover the
 * representative frequency (taken from the goal's spectral setup, not from the performance
 * parameters), the angular resolution, the largest scale, the sensitivity and the sensitivity
 * width. This model itself handles the sensitivity measure, the 7-m and TP flags, and the
 * single-visit time window. A visit window is added to the document only once both its start and
 * its end are known. Until then the entered ends wait in pendingStart and pendingEnd, which
 * publish shows and setDocumentToSubModels clears.
 */
package alma.obsprep.ot.models.sciencegoals;

import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.TemporalParameters;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.editors.sciencegoals.PerformanceParametersEditor;
import alma.obsprep.ot.models.valuetypes.ValueUnitPairModel;

import java.time.ZonedDateTime;
import java.util.List;

/**
 * Model of a goal's control and performance parameters: the representative frequency, the
 * angular resolution and largest scale, the sensitivity and its bandwidth, the 7-m and TP
 * arrays, and the time window of a single visit.
 */
public class PerformanceParametersModel extends Model {

	private final ValueUnitPairModel representativeFrequencyModel = new ValueUnitPairModel(null,
			PerformanceParametersEditor.FID_REPRESENTATIVE_FREQUENCY, PerformanceParametersEditor.FID_REPRESENTATIVE_FREQUENCY_UNIT);
	private final ValueUnitPairModel angularResolutionModel = new ValueUnitPairModel(null,
			PerformanceParametersEditor.FID_ANGULAR_RESOLUTION, PerformanceParametersEditor.FID_ANGULAR_RESOLUTION_UNIT);
	private final ValueUnitPairModel largestScaleModel = new ValueUnitPairModel(null,
			PerformanceParametersEditor.FID_LARGEST_SCALE, PerformanceParametersEditor.FID_LARGEST_SCALE_UNIT);
	private final ValueUnitPairModel sensitivityModel = new ValueUnitPairModel(null,
			PerformanceParametersEditor.FID_SENSITIVITY, PerformanceParametersEditor.FID_SENSITIVITY_UNIT);
	private final ValueUnitPairModel sensitivityWidthModel = new ValueUnitPairModel(null,
			PerformanceParametersEditor.FID_SENSITIVITY_WIDTH, PerformanceParametersEditor.FID_SENSITIVITY_WIDTH_UNIT);

	/** The single-visit dates entered while the window lacks its other end. */
	private ZonedDateTime pendingStart, pendingEnd;

	public PerformanceParametersModel(PerformanceParameters pp) {
		// The base gets no document; the document is stored after the sub-models are registered,
		// and setDocumentToSubModels is called explicitly, which also resets the pending visit
		// ends.
		super(null);
		registerSubModel(representativeFrequencyModel);
		registerSubModel(angularResolutionModel);
		registerSubModel(largestScaleModel);
		registerSubModel(sensitivityModel);
		registerSubModel(sensitivityWidthModel);
		setonlyDocument(pp);
		setDocumentToSubModels(pp);
	}

	public PerformanceParameters getPerformanceParameters() {
		return (PerformanceParameters) getDocument();
	}

	public ValueUnitPairModel getRepresentativeFrequencyModel() {
		return representativeFrequencyModel;
	}

	public ValueUnitPairModel getAngularResolutionModel() {
		return angularResolutionModel;
	}

	public ValueUnitPairModel getLargestScaleModel() {
		return largestScaleModel;
	}

	public ValueUnitPairModel getSensitivityModel() {
		return sensitivityModel;
	}

	public ValueUnitPairModel getSensitivityWidthModel() {
		return sensitivityWidthModel;
	}

	@Override
	protected void setDocumentToSubModels(Object document) {
		PerformanceParameters pp = (PerformanceParameters) document;
		// The pending ends belong to the previous document; without clearing them, a half-entered
		// window could be completed onto the new one.
		pendingStart = null;
		pendingEnd = null;
		// When pp is not null, its goal and that goal's spectral setup must not be null either.
		representativeFrequencyModel.setonlyDocument(pp == null ? null
				: pp.getScienceGoal().getSpectralSetupParameters().getRepresentativeFrequency());
		angularResolutionModel.setonlyDocument(pp == null ? null : pp.getDesiredAngularResolution());
		largestScaleModel.setonlyDocument(pp == null ? null : pp.getDesiredLargestScale());
		sensitivityModel.setonlyDocument(pp == null ? null : pp.getDesiredSensitivity());
		sensitivityWidthModel.setonlyDocument(pp == null ? null : pp.getDesiredSensitivityReferenceFrequencyWidth());
	}

	/** The time window of the single visit, or null. */
	private TemporalParameters singleVisit() {
		// Called only after publish or update has checked that the document is not null. The first
		// window counts as the visit; any further windows are neither shown nor edited here.
		List<TemporalParameters> windows = getPerformanceParameters().getTemporalParameters();
		return windows.isEmpty() ? null : windows.get(0);
	}

	@Override
	public void publish() {
		PerformanceParameters pp = getPerformanceParameters();
		if (pp == null) {
			return;
		}
		publish(PerformanceParametersEditor.FID_SENSITIVITY_MEASURE, pp.getDesiredSensitivityFrequencyMeasure());
		// The width is enabled only when the measure is the user-given one; update republishes the
		// same flag when the measure changes.
		publish(PerformanceParametersEditor.FID_SENSITIVITY_WIDTH_ENABLED, Boolean.valueOf(
				PerformanceParameters.DESIREDSENSITIVITYFREQUENCYMEASURE_USER.equals(pp.getDesiredSensitivityFrequencyMeasure())));
		publish(PerformanceParametersEditor.FID_USE_ACA, Boolean.valueOf(pp.gettrueUseACA()));
		publish(PerformanceParametersEditor.FID_USE_TP, Boolean.valueOf(pp.gettrueUseTP()));
		TemporalParameters visit = singleVisit();
		// Shows the window's stored text, else a pending end as text, else an empty string. For
		// example, after only a start is entered, the start shows the pending date and the end
		// shows empty.
		publish(PerformanceParametersEditor.FID_VISIT_START, visit == null ? pendingStart == null ? "" : TemporalParameters.convertDateToString(pendingStart) : visit.getStartTime());
		publish(PerformanceParametersEditor.FID_VISIT_END, visit == null ? pendingEnd == null ? "" : TemporalParameters.convertDateToString(pendingEnd) : visit.getEndTime());
		super.publish();
	}

	/**
	 * The dates of the single visit come as the ISO text of the date verifier; the window is added
	 * to the goal once both of its ends are given.
	 */
	@Override
	public Object update(Editor editor, FieldID fid, Object value) {
		PerformanceParameters pp = getPerformanceParameters();
		// A null value is returned as given without touching the document.
		if (pp == null || value == null) {
			return value;
		}
		if (fid.equals(PerformanceParametersEditor.FID_SENSITIVITY_MEASURE)) {
			pp.setDesiredSensitivityFrequencyMeasure((String) value);
			publish(PerformanceParametersEditor.FID_SENSITIVITY_WIDTH_ENABLED,
					Boolean.valueOf(PerformanceParameters.DESIREDSENSITIVITYFREQUENCYMEASURE_USER.equals(value)));
		} else if (fid.equals(PerformanceParametersEditor.FID_USE_ACA)) {
			pp.setUseACA((Boolean) value);
		} else if (fid.equals(PerformanceParametersEditor.FID_USE_TP)) {
			pp.setUseTP((Boolean) value);
		} else if (fid.equals(PerformanceParametersEditor.FID_VISIT_START)
				|| fid.equals(PerformanceParametersEditor.FID_VISIT_END)) {
			// Text that is not an ISO zoned date-time makes parse throw DateTimeParseException,
			// which update does not catch.
			ZonedDateTime date = ZonedDateTime.parse(value.toString());
			TemporalParameters visit = singleVisit();
			boolean start = fid.equals(PerformanceParametersEditor.FID_VISIT_START);
			if (visit != null) {
				if (start) {
					visit.setStartTimeInDate(date);
				} else {
					visit.setEndTimeInDate(date);
				}
				// When a window exists, the edit goes straight into it and its stored text is
				// returned, so the editor gets what the window holds.
				return start ? visit.getStartTime() : visit.getEndTime();
			}
			if (start) {
				pendingStart = date;
			} else {
				pendingEnd = date;
			}
			// Trace: a start alone sets pendingStart. A later end sets pendingEnd, so both are
			// set: a window is built from them and added, and the pending ends clear. Further
			// edits then take the branch above.
			if (pendingStart != null && pendingEnd != null) {
				visit = TemporalParameters.createTemporalParameters();
				visit.setStartTimeInDate(pendingStart);
				visit.setEndTimeInDate(pendingEnd);
				pp.addTemporalParameters(visit);
				pendingStart = null;
				pendingEnd = null;
			}
			// Returned as converted text, the same form publish uses for pending ends.
			return TemporalParameters.convertDateToString(date);
		}
		return value;
	}
}

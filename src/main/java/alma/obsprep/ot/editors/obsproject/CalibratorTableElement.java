package alma.obsprep.ot.editors.obsproject;

import alma.obsprep.bo.obsproject.CalibrationTargetParameters;
import alma.obsprep.bo.obsproject.QuerySource;

/**
 * A row of the calibrator table of the calibration setup: a catalogue query for an intent, or a
 * fixed calibrator for an intent.
 */
public class CalibratorTableElement {

	/**
	 * Each constructor sets one field and leaves the other null; every getter tests query and
	 * falls back to target.
	 */
	private final QuerySource query;
	private final CalibrationTargetParameters target;

	public CalibratorTableElement(QuerySource query) {
		this.query = query;
		this.target = null;
	}

	public CalibratorTableElement(CalibrationTargetParameters target) {
		this.query = null;
		this.target = target;
	}

	/** The query or the calibrator. */
	public Object getCalibrator() {
		return query != null ? query : target;
	}

	public boolean isQuery() {
		return query != null;
	}

	public String getIntent() {
		return query != null ? query.getIntendedUse() : target.getIntendedUse();
	}

	/** "Query" or "Fixed". */
	public String getKind() {
		return query != null ? "Query" : "Fixed";
	}

	/** The source of a fixed calibrator, or the centre and radius of a query. */
	public String getDescription() {
		if (query != null) {
			// With no search radius only the generic text is shown; otherwise one decimal, e.g. a
			// content of 2.46 reads "within 2.5" followed by its unit.
			return query.getSearchRadius() == null ? "catalogue query"
					: String.format("within %.1f %s", query.getSearchRadius().getContent(), query.getSearchRadius().getUnit());
		}
		// A calibrator with non-sidereal motion is named by its solar-system object instead of its
		// source name.
		return target.getNonSiderealMotion() ? target.getSolarSystemObject() : target.getSourceName();
	}
}

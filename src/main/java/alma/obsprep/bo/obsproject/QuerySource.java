package alma.obsprep.bo.obsproject;

import alma.observatorycharacteristics.capabilities.AlmaCapabilities;

/**
 * A calibrator query the user gave in a goal's calibration setup, for one intended use: the same
 * search criteria as a scheduling block's query.
 */
public class QuerySource extends alma.obsprep.bo.schedblock.QuerySource {

	public static QuerySource createQuerySource() {
		QuerySource q = new QuerySource();
		// initAsNew has to run before any setter: the intended-use factory below relies on it so
		// that its value is not reset.
		q.initAsNew();
		return q;
	}

	public static QuerySource createQuerySource(String intendedUse) {
		QuerySource q = createQuerySource();
		q.setIntendedUse(intendedUse);
		return q;
	}

	/** Whether the centre of the query never rises high enough at the observatory to be observed. */
	public boolean isMaxElevationNeverVisible() {
		// The check uses only the query centre, not the search radius.
		return AlmaCapabilities.getInstance().isNeverVisible(getQueryCenter());
	}
}

package alma.obsprep.bo.obsproject;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.observatorycharacteristics.capabilities.AlmaCapabilities;
import alma.valuetypes.Angle;
import alma.valuetypes.SkyCoordinates;

/** A calibrator query the user gave in a goal's calibration setup, for one intended use. */
public class QuerySource extends BusinessObject {

	private String intendedUse;
	private SkyCoordinates queryCenter;
	private Angle searchRadius;
	private int maxSources;

	public static QuerySource createQuerySource() {
		QuerySource q = new QuerySource();
		q.initAsNew();
		return q;
	}

	public String getIntendedUse() {
		return intendedUse;
	}

	public void setIntendedUse(String intendedUse) {
		this.intendedUse = intendedUse;
	}

	public SkyCoordinates getQueryCenter() {
		return queryCenter;
	}

	public void setQueryCenter(SkyCoordinates queryCenter) {
		this.queryCenter = queryCenter;
	}

	public Angle getSearchRadius() {
		return searchRadius;
	}

	public void setSearchRadius(Angle searchRadius) {
		this.searchRadius = searchRadius;
	}

	public int getMaxSources() {
		return maxSources;
	}

	public void setMaxSources(int maxSources) {
		this.maxSources = maxSources;
	}

	/** Whether the centre of the query never rises high enough at the observatory to be observed. */
	public boolean isMaxElevationNeverVisible() {
		return AlmaCapabilities.getInstance().isNeverVisible(queryCenter);
	}
}

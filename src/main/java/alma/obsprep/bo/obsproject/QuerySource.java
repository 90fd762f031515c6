package alma.obsprep.bo.obsproject;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.observatorycharacteristics.capabilities.AlmaCapabilities;
import alma.valuetypes.Angle;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;
import alma.valuetypes.SkyCoordinates;

/** A calibrator query the user gave in a goal's calibration setup, for one intended use. */
public class QuerySource extends BusinessObject implements IQuerySource {

	public static final String INTENDEDUSE_AMPLITUDE = alma.obsprep.bo.schedblock.QuerySource.INTENDEDUSE_AMPLITUDE;

	private String intendedUse;
	private SkyCoordinates queryCenter;
	private Angle searchRadius;
	private int maxSources;
	private Frequency minFrequency;
	private Frequency maxFrequency;
	private Flux minFlux;
	private Flux maxFlux;

	public static QuerySource createQuerySource() {
		QuerySource q = new QuerySource();
		q.initAsNew();
		return q;
	}

	public static QuerySource createQuerySource(String intendedUse) {
		QuerySource q = createQuerySource();
		q.setIntendedUse(intendedUse);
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

	public Frequency getMinFrequency() {
		return minFrequency;
	}

	public void setMinFrequency(Frequency minFrequency) {
		this.minFrequency = minFrequency;
	}

	public Frequency getMaxFrequency() {
		return maxFrequency;
	}

	public void setMaxFrequency(Frequency maxFrequency) {
		this.maxFrequency = maxFrequency;
	}

	public Flux getMinFlux() {
		return minFlux;
	}

	public void setMinFlux(Flux minFlux) {
		this.minFlux = minFlux;
	}

	public Flux getMaxFlux() {
		return maxFlux;
	}

	public void setMaxFlux(Flux maxFlux) {
		this.maxFlux = maxFlux;
	}
}

/*
 * Holds one array's estimated maximum and average data rates and its data volume. The factory
 * fills the value fields with fresh objects through initAsNew, then records the array name, and
 * toString joins all four for display.
 */
package alma.obsprep.bo.obsproposal;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.valuetypes.DataRate;
import alma.valuetypes.StorageVolume;

/** The estimated data rates and data volume of a proposal on one array. */
public class ArrayDataRates extends BusinessObject {

	/** The array names, as the requested-array texts of alma.obsprep.bo.enumerations.Array. */
	public static final String ARRAYNAME_TWELVE_M = "TWELVE-M";
	public static final String ARRAYNAME_SEVEN_M = "SEVEN-M";
	public static final String ARRAYNAME_TP_ARRAY = "TP-Array";

	private String arrayName;
	private DataRate estimatedMaximumDataRate;
	private DataRate estimatedAverageDataRate;
	private StorageVolume estimatedDataVolume;

	/**
	 * The name is stored as given and is not checked against the ARRAYNAME constants. Since
	 * initAsNew runs first, a new entry never has null estimates.
	 */
	public static ArrayDataRates createArrayDataRates(String arrayName) {
		ArrayDataRates r = new ArrayDataRates();
		r.initAsNew();
		r.arrayName = arrayName;
		return r;
	}

	@Override
	protected void initAsNew() {
		super.initAsNew();
		estimatedMaximumDataRate = DataRate.createDataRate();
		estimatedAverageDataRate = DataRate.createDataRate();
		estimatedDataVolume = StorageVolume.createStorageVolume();
	}

	public String getArrayName() {
		return arrayName;
	}

	public DataRate getEstimatedMaximumDataRate() {
		return estimatedMaximumDataRate;
	}

	public DataRate getEstimatedAverageDataRate() {
		return estimatedAverageDataRate;
	}

	/**
	 * Only the average rate can be replaced. The maximum rate and the volume keep the objects that
	 * initAsNew created.
	 */
	public void setEstimatedAverageDataRate(DataRate rate) {
		this.estimatedAverageDataRate = rate;
	}

	public StorageVolume getEstimatedDataVolume() {
		return estimatedDataVolume;
	}

	@Override
	public String toString() {
		return arrayName + ": max " + estimatedMaximumDataRate + ", average " + estimatedAverageDataRate + ", volume "
				+ estimatedDataVolume;
	}
}

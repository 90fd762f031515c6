package alma.obsprep.ot.models.schedblock;

/**
 * Works out the data rates again after a spectral window changed.
 */
public interface DataRateUpdaterInterface {

	/**
	 * ChannelAverageRegionModel calls this before reading the baseband's rate.
	 */
	void updateDataRates();
}

package alma.obsprep.bo.schedblock;

import alma.obsprep.bo.enumerations.CorrPolarization;
import alma.obsprep.bo.enumerations.CorrelatorType;
import alma.valuetypes.DataRate;
import alma.valuetypes.StorageVolume;
import alma.valuetypes.Time;

/**
 * Works out the data rates of a correlator configuration: each spectral window gives, per
 * integration, a complex value of 8 bytes per baseline (autocorrelations included),
 * polarisation product and averaged effective channel.
 */
public class DataRateCalculation
{
	private static final int BYTES_PER_VALUE = 8;
	/** Antennas of the main array the baseline correlator serves. */
	private static final int BL_ANTENNAS = 50;
	/** 7-m and total power antennas of the ACA. */
	private static final int ACA_ANTENNAS = 16;

	/** Sets the data rate of every baseband of the configuration. */
	public void updateDataRateForConfig(AbstractCorrelatorConfiguration config)
	{
		int antennas = config.getCorrelatorType() == CorrelatorType.ACA ? ACA_ANTENNAS : BL_ANTENNAS;
		updateDataRateForConfig(config, antennas);
	}

	void updateDataRateForConfig(AbstractCorrelatorConfiguration config, int antennas)
	{
		Time integration = config.getIntegrationDuration();
		for (AbstractBaseBandConfig baseBand : config.getBaseBandConfig())
		{
			StorageVolume volume = StorageVolume.createStorageVolume();
			for (SpectralWindowBand window : baseBand.getSpectralWindow())
			{
				volume.aggregate(getSpectralWindowDataVolumePerInteg(window, antennas));
			}
			baseBand.setInstantaneousDataRate(DataRate.createDataRate(
					volume.getContentInUnits(StorageVolume.UNIT_MB) / integration.getSecs(), DataRate.UNIT_MB_S));
		}
	}

	StorageVolume getSpectralWindowDataVolumePerInteg(SpectralWindowBand window, int antennas)
	{
		int baselines = antennas * (antennas - 1) / 2 + antennas;
		int products = CorrPolarization.getCorrPolarization(window.getPolnProducts()).epolarization.split(",").length;
		double channels = (double) window.getEffectiveNumberOfChannels() / window.getSpectralAveragingFactor();
		double bytes = (double) baselines * products * channels * BYTES_PER_VALUE;
		return StorageVolume.createStorageVolume(bytes / 1e6, StorageVolume.UNIT_MB);
	}
}

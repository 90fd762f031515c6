package alma.obsprep.bo.schedblock;

import alma.observatorycharacteristics.configuration.AntennaAssignment.AntennasAssignedToBand;
import alma.observatorycharacteristics.configuration.OTXMLConfigurationReader;
import alma.observatorycharacteristics.configuration.PrincipalALMAArrayType;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.enumerations.ArrayRequested;
import alma.obsprep.bo.enumerations.CorrPolarization;
import alma.obsprep.bo.enumerations.CorrelatorType;
import alma.obsprep.bo.obsproject.AdvancedWindowSetup;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.valuetypes.DataRate;
import alma.valuetypes.StorageVolume;
import alma.valuetypes.Time;

import javax.xml.bind.JAXBException;

/**
 * Works out the data rates of a correlator configuration: each spectral window gives, per
 * integration, a complex value of 8 bytes per baseline (autocorrelations included),
 * polarisation product and averaged effective channel. The number of antennas is the one the
 * observatory configuration gives for data rates of the array in the band of the SpectralSpec.
 */
public class DataRateCalculation
{
	/**
	 * A complex value of 8 bytes.
	 */
	private static final int BYTES_PER_VALUE = 8;

	/** The array whose data rates the Phase 1 estimates work out, or null. */
	private final Array array;

	/**
	 * Leaves the array null. The estimate method below then treats it like the 7-m array.
	 */
	public DataRateCalculation()
	{
		this(null);
	}

	public DataRateCalculation(Array array)
	{
		this.array = array;
	}

	/** Sets the data rate of every baseband, for the array of the correlator. */
	public void updateDataRateForConfig(AbstractCorrelatorConfiguration config)
	{
		// The ACA correlator gives the 7-m array; every other correlator type gives the 12-m
		// array.
		updateDataRateForConfig(config, config.getCorrelatorType() == CorrelatorType.ACA ? ArrayRequested.SEVEN_M : ArrayRequested.TWELVE_M);
	}

	/** Sets the data rate of every baseband, for the given array. */
	public void updateDataRateForConfig(AbstractCorrelatorConfiguration config, ArrayRequested array)
	{
		updateDataRateForConfig(config, antennasForDataRates(config, array));
	}

	/**
	 * The antennas of the array in the band of the configuration's SpectralSpec; without a band,
	 * the most the array has in any band.
	 */
	private static int antennasForDataRates(AbstractCorrelatorConfiguration config, ArrayRequested array)
	{
		// Any other requested array, SEVEN_M included, maps to ACA_7_M.
		PrincipalALMAArrayType type = array == ArrayRequested.TWELVE_M ? PrincipalALMAArrayType.TWELVE_M
				: array == ArrayRequested.TP_ARRAY ? PrincipalALMAArrayType.TP : PrincipalALMAArrayType.ACA_7_M;
		// Without a SpectralSpec parent the band is null, and the largest count over all bands is
		// used.
		ReceiverBand band = config.getParent() instanceof SpectralSpec ? ((SpectralSpec) config.getParent()).getReceiverBand() : null;
		return antennasForDataRates(type, band);
	}

	private static int antennasForDataRates(PrincipalALMAArrayType type, ReceiverBand band)
	{
		int antennas = 0;
		try
		{
			for (AntennasAssignedToBand entry : OTXMLConfigurationReader.getInstance().getOTConfiguration()
					.getTelescopeCapabilities().getAntennaBandAssignmentForDataRates().getAntennasAssignedToBand())
			{
				// If no entry matches, 0 antennas are returned, and the volumes and rates come out
				// as 0.
				if (entry.getArray() == type && (band == null || entry.getBand() == band.getNumber()))
				{
					// If several entries match, the largest count wins.
					antennas = Math.max(antennas, entry.getNoAntennas().intValue());
				}
			}
		}
		catch (JAXBException | OTXMLConfigurationReader.InvalidOTCOnfigurationException e)
		{
			// Configuration read failures become unchecked here, so callers of the data rate
			// methods don't have to declare them.
			throw new IllegalStateException("Unable to read the antennas for data rates: " + e.getMessage(), e);
		}
		return antennas;
	}

	void updateDataRateForConfig(AbstractCorrelatorConfiguration config, int antennas)
	{
		Time integration = config.getIntegrationDuration();
		for (AbstractBaseBandConfig baseBand : config.getBaseBandConfig())
		{
			// Worked example: 50 antennas give 1275 baselines. With 2 products and 3600 channels
			// that is 1275 × 2 × 3600 × 8 = 73.44 MB per integration, about 72.86 MB/s over 1.008
			// s.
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
		// Cross-correlations plus one autocorrelation per antenna: 12 antennas give 66 + 12 = 78.
		int baselines = antennas * (antennas - 1) / 2 + antennas;
		// The products are counted as the comma-separated entries of the polarisation string.
		int products = CorrPolarization.getCorrPolarization(window.getPolnProducts()).epolarization.split(",").length;
		// Kept as a double, so an averaging factor that does not divide evenly gives a fractional
		// channel count.
		double channels = (double) window.getEffectiveNumberOfChannels() / window.getSpectralAveragingFactor();
		double bytes = (double) baselines * products * channels * BYTES_PER_VALUE;
		// 1 MB is taken as 10^6 bytes.
		return StorageVolume.createStorageVolume(bytes / 1e6, StorageVolume.UNIT_MB);
	}

	/**
	 * The data of one integration of a goal's spectral window in the correlator mode, on the
	 * array of this calculation in the band of the setup: the mode's channels are averaged by the
	 * window's averaging factor; total power antennas give autocorrelations only.
	 */
	public StorageVolume getSpectralWindowDataVolumePerInteg(CorrConfigMode mode, AdvancedWindowSetup windowSetup,
			SpectralSetupParameters setup) throws ReceiverBand.ReceiverNotFoundException
	{
		final ReceiverBand band;
		try
		{
			// A frequency outside every band is turned into the checked ReceiverNotFoundException.
			band = ReceiverBand.getReceiverBand(setup.getRepresentativeFrequency());
		}
		catch (IllegalArgumentException e)
		{
			throw new ReceiverBand.ReceiverNotFoundException(e.getMessage());
		}
		// A null array falls through to ACA_7_M.
		PrincipalALMAArrayType type = array == Array.ARRAY_12M ? PrincipalALMAArrayType.TWELVE_M
				: array == Array.ARRAY_TP ? PrincipalALMAArrayType.TP : PrincipalALMAArrayType.ACA_7_M;
		int antennas = antennasForDataRates(type, band);
		// Total power antennas give autocorrelations only, one per antenna.
		int baselines = array == Array.ARRAY_TP ? antennas : antennas * (antennas - 1) / 2 + antennas;
		int products = mode.getPolarization().epolarization.split(",").length;
		// The edge channels are dropped only for the 12-m array.
		double channels = (double) mode.getEffectiveChannels(array == Array.ARRAY_12M) / windowSetup.getSpectralAveragingFactor();
		double bytes = (double) baselines * products * channels * BYTES_PER_VALUE;
		return StorageVolume.createStorageVolume(bytes / 1e6, StorageVolume.UNIT_MB);
	}
}

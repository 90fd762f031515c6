package alma.obsprep.services.etc;

import alma.hla.runtime.obsprep.util.Log;
import alma.observatorycharacteristics.configuration.OTConfiguration;
import alma.observatorycharacteristics.configuration.OTXMLConfigurationReader;
import alma.obsprep.bo.enumerations.Antenna;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.obsproject.UnableToFindSolutionException;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.valuetypes.Frequency;
import alma.valuetypes.Sensitivity;
import alma.valuetypes.Time;

/**
 * The exposure time calculator under the observing time estimates: the time on source that one
 * pointing needs to reach the goal's sensitivity, by the radiometer equation
 * <pre>  sigma = 2 k Tsys / (eta A sqrt(n_pol dnu t M)) </pre>
 * with M = N(N-1) baselines of N antennas for an interferometer and M = N for total power.
 */
public abstract class ETCTimeCalculator {

	private static final double BOLTZMANN = 1.380649e-23;
	/**
	 * One jansky is 1e-26 W m^-2 Hz^-1; dividing by it turns the SI flux density into Jy.
	 */
	private static final double JANSKY = 1e-26;
	/** Aperture efficiency of the dishes. */
	private static final double APERTURE_EFFICIENCY = 0.71;
	/** Quantisation (0.96) and correlator (0.88) efficiency. */
	private static final double CORRELATOR_EFFICIENCY = 0.96 * 0.88;
	/** Nominal system temperature (K) of the receiver bands 1 to 10 at the recommended water vapour. */
	private static final double[] TSYS_K = { 0, 40, 50, 75, 86, 120, 90, 150, 400, 1200, 1500 };
	/** The bandwidth of the four basebands, taken when the goal gives no bandwidth for its sensitivity. */
	private static final Frequency DEFAULT_BANDWIDTH = Frequency.createFrequency(7.5, Frequency.UNIT_GHZ);

	protected final Log.Logger logger = Log.logger(this);
	protected ScienceGoal scienceGoal;
	protected ObsUnitSet obsUnitSet;
	protected double beamsizeFactor;
	/** The beam's Gaussian sigma as a fraction of wavelength over diameter. */
	protected double sigma;
	protected int numRetunings;

	/** The tunings of a spectral scan; one for other setups. */
	protected int getNoOfTunings() throws InvalidObsProgramParametersException {
		final SpectralSetupParameters ssp = scienceGoal.getSpectralSetupParameters();
		// Anything but a spectral scan is one tuning, and no scan solution is looked up for it.
		if (!ssp.isSpectralScan()) {
			return 1;
		}
		try {
			return ssp.getSpectralScan().getTunings().getNumberOfTunings();
		} catch (UnableToFindSolutionException e) {
			throw new InvalidObsProgramParametersException("Cannot determine spectral scan solution", e);
		}
	}

	/**
	 * The time on source of one pointing of the target on the array. The minimum time per SB
	 * (applyMinimumPerSB) holds for the goal's total, which the caller raises to it.
	 */
	protected Time getSinglePointOnSourceTime(Array array, TargetParameters tp, boolean applyMinimumPerSB)
			throws InvalidObsProgramParametersException {
		final PerformanceParameters pp = scienceGoal.getPerformanceParameters();
		final Sensitivity wanted;
		switch (array) {
		case ARRAY_7M:
			wanted = pp.getDesiredACASensitivity();
			break;
		case ARRAY_TP:
			wanted = pp.getDesiredTPSensitivity();
			break;
		default:
			wanted = pp.getDesiredSensitivity();
			break;
		}
		final double sigmaJy = wanted.getContentInUnits(Sensitivity.UNIT_JY);
		// Written as a negation so that NaN is rejected along with zero and negative values.
		if (!(sigmaJy > 0)) {
			throw new InvalidObsProgramParametersException("Desired sensitivity for a science goal must be a positive value");
		}
		final int band;
		try {
			// The band's IllegalArgumentException becomes the checked exception that callers
			// handle.
			band = scienceGoal.getReceiverBand().getNumber();
		} catch (IllegalArgumentException e) {
			throw new InvalidObsProgramParametersException(e.getMessage());
		}
		// Only the 7-m array uses 7-m dishes; total power and every other array use the 12-m
		// diameter.
		final double diameter = (array == Array.ARRAY_7M ? Antenna.ANTENNA_7M : Antenna.ANTENNA_12M).getDiameter();
		final double area = Math.PI * diameter * diameter / 4;
		final int antennas = getNumberOfAntennas(array);
		// N(N-1) ordered pairs, as in the class formula, computed in double: 43 antennas give
		// 1806. Total power counts each antenna once.
		final double baselines = array == Array.ARRAY_TP ? antennas : (double) antennas * (antennas - 1);
		// Every polarisation but single counts as two.
		final int polarisations = SpectralSetupParameters.POLARISATION_SINGLE.equals(
				scienceGoal.getSpectralSetupParameters().getPolarisation()) ? 1 : 2;
		final double bandwidthHz = getSensitivityBandwidth().getContentInUnits(Frequency.UNIT_HZ);
		// TSYS_K is indexed by band number, so index 0 is unused and a band above 10 throws
		// ArrayIndexOutOfBoundsException.
		final double fluxPerRootHzSec = 2 * BOLTZMANN * TSYS_K[band]
				/ (APERTURE_EFFICIENCY * CORRELATOR_EFFICIENCY * area * JANSKY);
		// Time goes as the inverse square of the sensitivity: halving sigma quadruples it, and
		// doubling the bandwidth or the polarisations halves it.
		final double secs = Math.pow(fluxPerRootHzSec / sigmaJy, 2) / (polarisations * bandwidthHz * baselines);
		return Time.createTimeSec(secs);
	}

	/** The bandwidth the sensitivity is asked for: the user's width, else the whole bandwidth. */
	private Frequency getSensitivityBandwidth() {
		final PerformanceParameters pp = scienceGoal.getPerformanceParameters();
		// Falls back to the default unless the user measure is chosen with a positive width.
		if (PerformanceParameters.DESIREDSENSITIVITYFREQUENCYMEASURE_USER.equals(pp.getDesiredSensitivityFrequencyMeasure())
				&& pp.getDesiredSensitivityReferenceFrequencyWidth() != null
				&& pp.getDesiredSensitivityReferenceFrequencyWidth().getContent() > 0) {
			return pp.getDesiredSensitivityReferenceFrequencyWidth();
		}
		return DEFAULT_BANDWIDTH;
	}

	/** The antennas of the array, from the observatory configuration. */
	private static int getNumberOfAntennas(Array array) throws InvalidObsProgramParametersException {
		final OTConfiguration.TelescopeCapabilities capabilities;
		try {
			// Any failure reading the configuration, checked or not, ends as
			// InvalidObsProgramParametersException carrying its message.
			capabilities = OTXMLConfigurationReader.getInstance().getOTConfiguration().getTelescopeCapabilities();
		} catch (Exception e) {
			throw new InvalidObsProgramParametersException("Cannot read the observatory configuration: " + e.getMessage());
		}
		switch (array) {
		case ARRAY_7M:
			return capabilities.getNoOf7MAntennas().intValue();
		case ARRAY_TP:
			return capabilities.getNoOfTPAntennas().intValue();
		// Any array but 7-m and total power takes the 12-m antenna count.
		default:
			return capabilities.getNoOf12MAntennas().intValue();
		}
	}
}

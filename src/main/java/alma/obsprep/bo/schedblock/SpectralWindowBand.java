package alma.obsprep.bo.schedblock;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.annotations.SpectralWindowI;
import alma.obsprep.bo.enumerations.CorrBits;
import alma.obsprep.bo.enumerations.CorrFilter;
import alma.obsprep.bo.enumerations.CorrPolarization;
import alma.valuetypes.Frequency;

import java.util.ArrayList;
import java.util.List;

/**
 * A spectral window of a baseband: centre frequency, sideband, band and channels, and the
 * correlator mode these select.
 */
public class SpectralWindowBand extends BusinessObject implements SpectralWindowI
{
	public static final String WINDOWFUNCTION_UNIFORM = "UNIFORM";
	public static final String WINDOWFUNCTION_HANNING = "HANNING";
	public static final String WINDOWFUNCTION_HAMMING = "HAMMING";
	public static final String WINDOWFUNCTION_BLACKMANN = "BLACKMANN";
	/** The centre of the baseband in the second IF, 2-4 GHz. */
	private static final double IF2_CENTRE_GHZ = 3.0;

	/** Whether band parameters are given as nominal or as effective (edge channels dropped) values. */
	public enum ChannelType
	{
		NOMINAL,
		EFFECTIVE
	}

	/** 15/16 of the nominal band is left after the edge channels are dropped. */
	private static final double EFFECTIVE_FRACTION = 15.0 / 16.0;

	private Frequency centerFrequency;
	private String sideBand = BaseBandSpecification.SIDEBAND_USB;
	/**
	 * The defaults give a 15.625 MHz spacing (2000 MHz over 128 channels) and effective values of
	 * 1875 MHz and 120 channels.
	 */
	private Frequency nominalBandwidth = Frequency.createFrequencyMHZ(2000.0);
	private int nominalNumberOfChannels = 128;
	private int spectralAveragingFactor = 1;
	private String polnProducts = CorrPolarization.DOUBLE.epolarization;
	private String correlationBits = CorrBits.B2x2.ebits;
	private boolean correlationNyquistOversampling;
	/**
	 * Empty means unnamed; toString calls isEmpty on it, so it must not become null.
	 */
	private String spectralWindowName = "";
	/** The centre frequency asked for; null when none was asked for. */
	private Frequency desiredCenterFrequency;
	private String windowFunction = WINDOWFUNCTION_HANNING;
	private boolean quantizationCorrection = true;
	private List<ChannelAverageRegion> channelAverageRegion = new ArrayList<ChannelAverageRegion>();

	@Override
	public Frequency getCenterFrequency()
	{
		return centerFrequency;
	}

	public void setCenterFrequency(Frequency centerFrequency)
	{
		this.centerFrequency = centerFrequency;
	}

	public String getSideBand()
	{
		return sideBand;
	}

	public void setSideBand(String sideBand)
	{
		this.sideBand = sideBand;
	}

	public String getPolnProducts()
	{
		return polnProducts;
	}

	public void setPolnProducts(String polnProducts)
	{
		this.polnProducts = polnProducts;
	}

	public String getCorrelationBits()
	{
		return correlationBits;
	}

	public void setCorrelationBits(String correlationBits)
	{
		this.correlationBits = correlationBits;
	}

	public boolean getCorrelationNyquistOversampling()
	{
		return correlationNyquistOversampling;
	}

	public void setCorrelationNyquistOversampling(boolean oversampling)
	{
		this.correlationNyquistOversampling = oversampling;
	}

	public int getSpectralAveragingFactor()
	{
		return spectralAveragingFactor;
	}

	public void setSpectralAveragingFactor(int spectralAveragingFactor)
	{
		this.spectralAveragingFactor = spectralAveragingFactor;
	}

	/** Sets band and channels; effective values are turned into the nominal ones they leave. */
	public void setBandParameters(Frequency bandwidth, int channels, ChannelType type)
	{
		if (type == ChannelType.EFFECTIVE)
		{
			// Effective values are scaled up by 16/15: 1875 MHz and 120 channels give 2000 MHz and
			// 128.
			nominalBandwidth = bandwidth.divide(EFFECTIVE_FRACTION);
			// Channels are rounded: 100 effective channels become 107 nominal (106.67).
			nominalNumberOfChannels = (int) Math.round(channels / EFFECTIVE_FRACTION);
		}
		else
		{
			nominalBandwidth = bandwidth.deepCopy();
			nominalNumberOfChannels = channels;
		}
	}

	public Frequency getNominalBandwidth()
	{
		return nominalBandwidth;
	}

	public int getNominalNumberOfChannels()
	{
		return nominalNumberOfChannels;
	}

	public Frequency getEffectiveBandwidth()
	{
		return nominalBandwidth.multiply(EFFECTIVE_FRACTION);
	}

	public int getEffectiveNumberOfChannels()
	{
		// The cast truncates: 100 nominal give 93 effective (93.75), and 93 effective give back 99
		// nominal, so the conversions do not always round-trip.
		return (int) (nominalNumberOfChannels * EFFECTIVE_FRACTION);
	}

	/** Channel spacing after averaging. */
	public Frequency getResolution()
	{
		// The cast avoids integer division, which would be zero for any factor below the channel
		// count: 2000 MHz, 128 channels, factor 2 give 31.25 MHz.
		return nominalBandwidth.multiply((double) spectralAveragingFactor / nominalNumberOfChannels);
	}

	/**
	 * The correlator mode of band, channels, bits, sampling and polarisation products;
	 * INVALID_CORRCONFIGMODE if the correlator has none.
	 */
	public CorrConfigMode getCorrConfigMode()
	{
		return OTConfigModeDecoder.getInstance().findMode(nominalBandwidth, nominalNumberOfChannels, correlationBits,
				correlationNyquistOversampling, polnProducts);
	}

	public boolean isPair()
	{
		return false;
	}

	@Override
	public String getSpectralWindowName()
	{
		return spectralWindowName;
	}

	public Frequency gettrueDesiredCenterFrequency()
	{
		return desiredCenterFrequency;
	}

	public void setDesiredCenterFrequency(Frequency desiredCenterFrequency)
	{
		this.desiredCenterFrequency = desiredCenterFrequency;
	}

	/** The centre frequency asked for, or the centre frequency when none was asked for. */
	@Override
	public Frequency getDesiredCenterFrequency()
	{
		// With nothing asked for, adjustCenterFrequency snaps the current centre onto the grid.
		return desiredCenterFrequency != null ? desiredCenterFrequency : centerFrequency;
	}

	/**
	 * Puts the centre on the channel grid of the baseband nearest to the desired centre: the
	 * centre lies a whole number of channel spacings from the baseband centre.
	 */
	@Override
	public void adjustCenterFrequency()
	{
		Frequency desired = getDesiredCenterFrequency();
		Frequency baseBandCentre = baseBandCentre();
		// Nothing changes when there is neither desired nor current centre, or no baseband centre
		// above the window.
		if (desired == null || baseBandCentre == null)
		{
			return;
		}
		double spacing = nominalBandwidth.getContentInMHz() / nominalNumberOfChannels;
		double offset = desired.getContentInMHz() - baseBandCentre.getContentInMHz();
		// Example: baseband centre 100000 MHz, spacing 15.625 MHz, desired 100040 MHz: 2.56
		// spacings round to 3, giving 100046.875 MHz.
		Frequency centre = Frequency.createFrequencyMHZ(baseBandCentre.getContentInMHz() + Math.round(offset / spacing) * spacing);
		// The result takes the desired centre's unit, so a value asked for in GHz stays in GHz.
		centre.convertToUnit(desired.getUnit());
		// An existing centre object is kept and given the new content and unit; only a missing one
		// is created.
		if (centerFrequency == null)
		{
			centerFrequency = centre;
		}
		else
		{
			centerFrequency.setContentAndUnit(centre);
		}
	}

	@Override
	public SpectralWindowBand getSingleSpectralWindow()
	{
		return this;
	}

	private BaseBandSpecification baseBandSpecification()
	{
		return getParent() instanceof AbstractBaseBandConfig ? ((AbstractBaseBandConfig) getParent()).getBaseBandSpecification() : null;
	}

	private Frequency baseBandCentre()
	{
		BaseBandSpecification spec = baseBandSpecification();
		return spec == null ? null : spec.getCenterFrequency();
	}

	/** The first local oscillator of the SpectralSpec, or null. */
	private Frequency lo1()
	{
		// The SpectralSpec must be the parent of the baseband config's parent; any other chain
		// gives null.
		BusinessObject config = getParent() == null ? null : getParent().getParent();
		if (config != null && config.getParent() instanceof SpectralSpec)
		{
			FrequencySetup setup = ((SpectralSpec) config.getParent()).getFrequencySetup();
			return setup == null ? null : setup.getLO1Frequency();
		}
		return null;
	}

	/** The window centre in the second IF: the baseband centre lies at 3 GHz. */
	@Override
	public Frequency getOmegaIF2()
	{
		Frequency baseBandCentre = baseBandCentre();
		if (centerFrequency == null || baseBandCentre == null)
		{
			return null;
		}
		// Example: baseband centre 100 GHz, window centre 100.5 GHz: 3.5 GHz in the second IF.
		return Frequency.createFrequencyGHZ(IF2_CENTRE_GHZ + centerFrequency.getContentInGHz() - baseBandCentre.getContentInGHz());
	}

	/** The sky frequency of the window in the sideband: the image of the centre about LO1 in the other one. */
	private Frequency skyFrequency(String sideBand)
	{
		if (centerFrequency == null)
		{
			return null;
		}
		if (sideBand.equals(this.sideBand))
		{
			return centerFrequency;
		}
		Frequency lo1 = lo1();
		// Example: LO1 100 GHz and a USB window at 104 GHz give an LSB sky frequency of 96 GHz;
		// without LO1 the other sideband has none.
		return lo1 == null ? null : Frequency.createFrequencyGHZ(2 * lo1.getContentInGHz() - centerFrequency.getContentInGHz());
	}

	@Override
	public Frequency getSkyFrequencyLSB()
	{
		return skyFrequency(BaseBandSpecification.SIDEBAND_LSB);
	}

	@Override
	public Frequency getSkyFrequencyUSB()
	{
		return skyFrequency(BaseBandSpecification.SIDEBAND_USB);
	}

	/**
	 * The sky frequency shifted back by the velocity of the source of the first target observed
	 * with the window's SpectralSpec; without one, the sky frequency.
	 */
	private Frequency restFrequency(Frequency sky)
	{
		BusinessObject config = getParent() == null ? null : getParent().getParent();
		if (sky == null || config == null || !(config.getParent() instanceof SpectralSpec))
		{
			return sky;
		}
		// The first listed target with a source velocity decides; targets without a field source
		// or velocity are skipped.
		for (Target t : ((SpectralSpec) config.getParent()).getTargetList())
		{
			if (t.getFieldSource() != null && t.getFieldSource().getSourceVelocity() != null)
			{
				return t.getFieldSource().getSourceVelocity().reverseShift(sky);
			}
		}
		return sky;
	}

	@Override
	public Frequency getRestFrequencyLSB()
	{
		return restFrequency(getSkyFrequencyLSB());
	}

	@Override
	public Frequency getRestFrequencyUSB()
	{
		return restFrequency(getSkyFrequencyUSB());
	}

	/** A single window uses its own sideband; a pair uses both. */
	@Override
	public SideBandUse getSideBandUse()
	{
		if (isPair())
		{
			return new SideBandUse(true, true);
		}
		// A sideband other than the two constants gives a use of neither.
		return new SideBandUse(BaseBandSpecification.SIDEBAND_LSB.equals(sideBand), BaseBandSpecification.SIDEBAND_USB.equals(sideBand));
	}

	/** A single window takes exactly one sideband; a pair keeps both. */
	@Override
	public boolean changeSideBandUse(SideBandUse use)
	{
		// Both or neither sideband is refused with false and no change.
		if (isPair() || use.usesLSB() == use.usesUSB())
		{
			return false;
		}
		sideBand = use.usesLSB() ? BaseBandSpecification.SIDEBAND_LSB : BaseBandSpecification.SIDEBAND_USB;
		return true;
	}

	/**
	 * Keeps the window consistent: an averaging factor between 1 and the channel count, and a
	 * centre, that of the baseband when none is set.
	 */
	@Override
	public void updateSpectralWindowBand()
	{
		// Clamped to 1 through the channel count: 0 becomes 1, 200 with 128 channels becomes 128;
		// with no channels the factor is 1.
		spectralAveragingFactor = Math.max(1, Math.min(spectralAveragingFactor, nominalNumberOfChannels));
		if (centerFrequency == null && baseBandCentre() != null)
		{
			centerFrequency = baseBandCentre().deepCopy();
		}
	}

	/**
	 * Width of the spectral response of a channel in channel spacings (after averaging, at least
	 * the averaged spacing) for the window function.
	 */
	private double windowScalingFactor() throws UnknownScalingFactorException
	{
		// A switch on a null String throws NullPointerException; mapping null to "" sends it to
		// the default and the checked exception instead.
		switch (windowFunction == null ? "" : windowFunction)
		{
		case WINDOWFUNCTION_UNIFORM:
			return 1.21;
		case WINDOWFUNCTION_HANNING:
			return 2.0;
		case WINDOWFUNCTION_HAMMING:
			return 1.82;
		case WINDOWFUNCTION_BLACKMANN:
			return 2.30;
		default:
			throw new UnknownScalingFactorException("No spectral resolution known for the window function " + windowFunction);
		}
	}

	/** The spectral resolution the window function and the averaging give. */
	@Override
	public Frequency getEffectiveResolution() throws UnknownScalingFactorException
	{
		// Averaging narrower than the window response does not sharpen it: Hanning on 2000 MHz and
		// 128 channels gives 31.25 MHz for factor 1 or 2, 62.5 MHz for factor 4.
		double spacings = Math.max(spectralAveragingFactor, windowScalingFactor());
		return nominalBandwidth.multiply(spacings / nominalNumberOfChannels);
	}

	@Override
	public String getWindowFunction()
	{
		return windowFunction;
	}

	@Override
	public void setWindowFunction(String windowFunction)
	{
		this.windowFunction = windowFunction;
	}

	public boolean getQuantizationCorrection()
	{
		return quantizationCorrection;
	}

	public void setQuantizationCorrection(boolean quantizationCorrection)
	{
		this.quantizationCorrection = quantizationCorrection;
	}

	/**
	 * When no correlator mode has the band and channels, takes those of the mode nearest in
	 * bandwidth, then in channels, with the same bits, sampling and polarisation products.
	 */
	@Override
	public void updateCorrConfigMode()
	{
		if (getCorrConfigMode().isValid())
		{
			return;
		}
		CorrConfigMode nearest = null;
		for (CorrConfigMode mode : CorrConfigMode.getAllModes())
		{
			// Only modes with the same bits, sampling and polarisation products compete; of
			// equally near ones the first in getAllModes order is kept.
			if (mode.isValid() && mode.getBits().ebits.equals(correlationBits) && mode.isOversampling() == correlationNyquistOversampling
					&& mode.getPolarization().epolarization.equals(polnProducts)
					&& (nearest == null || distance(mode) < distance(nearest)))
			{
				nearest = mode;
			}
		}
		if (nearest != null)
		{
			// The mode's values are nominal, so they are taken unscaled.
			setBandParameters(nearest.getNominalBandwidth(), nearest.getNominalChannels(), ChannelType.NOMINAL);
		}
	}

	private double distance(CorrConfigMode mode)
	{
		// Log ratios make half and double equally far; the factor 1000 lets bandwidth decide,
		// channels only break near ties. Example: 1875 against 2000 MHz scores 64.5, doubled
		// channels only 0.69.
		return Math.abs(Math.log(mode.getNominalBandwidth().getContentInMHz() / nominalBandwidth.getContentInMHz())) * 1000
				+ Math.abs(Math.log((double) mode.getNominalChannels() / nominalNumberOfChannels));
	}

	@Override
	public CorrFilter getFilterMode()
	{
		return getCorrConfigMode().getFilter();
	}

	public ChannelAverageRegion[] getChannelAverageRegion()
	{
		return channelAverageRegion.toArray(new ChannelAverageRegion[0]);
	}

	public void addChannelAverageRegion(ChannelAverageRegion region)
	{
		channelAverageRegion.add(region);
		partAdded("ChannelAverageRegion", region, channelAverageRegion.size() - 1);
	}

	public void removeChannelAverageRegion(ChannelAverageRegion region)
	{
		// partRemoved is reported only for a region that was in the list.
		if (channelAverageRegion.remove(region))
		{
			partRemoved("ChannelAverageRegion", region);
		}
	}

	/** Its name; without one, its SpectralSpec, baseband and place there, as the project tree shows it. */
	@Override
	public String toString()
	{
		if (!spectralWindowName.isEmpty() || !(getParent() instanceof AbstractBaseBandConfig))
		{
			return spectralWindowName.isEmpty() ? super.toString() : spectralWindowName;
		}
		AbstractBaseBandConfig config = (AbstractBaseBandConfig) getParent();
		BusinessObject spec = config.getParent() == null ? null : config.getParent().getParent();
		// Example: spec S, baseband BB_2, third window: "S BB_2 SPW 3". The count starts at 1,
		// giving 0 if the window is not among its baseband's windows.
		return (spec instanceof SpectralSpec ? spec.getName() + " " : "") + config.getBaseBandName() + " SPW "
				+ (java.util.Arrays.asList(config.getSpectralWindow()).indexOf(this) + 1);
	}
}

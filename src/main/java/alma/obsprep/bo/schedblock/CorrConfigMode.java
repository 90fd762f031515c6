/*
 * Describes one correlator mode and holds the table of all modes, which is loaded once from a
 * classpath resource when the class is initialised. Each non-blank line that does not start with #
 * becomes one immutable mode, keyed by its number. Lookups return a mode, a sorted copy of all
 * modes, or a shared invalid sentinel. Derived values such as channel spacing and effective
 * bandwidth are computed from the nominal bandwidth in MHz and the nominal channel count.
 */
package alma.obsprep.bo.schedblock;

import alma.obsprep.bo.enumerations.CorrBits;
import alma.obsprep.bo.enumerations.CorrFilter;
import alma.obsprep.bo.enumerations.CorrFraction;
import alma.obsprep.bo.enumerations.CorrPolarization;
import alma.valuetypes.Frequency;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * A correlator mode: filter, nominal bandwidth and channels, correlation bits, sampling,
 * polarisation products and correlator fraction. The modes are read from CorrConfigModes.txt.
 */
public class CorrConfigMode implements Comparable<CorrConfigMode>
{
	/**
	 * getResourceAsStream resolves this name relative to the package of this class.
	 */
	private static final String MODES_FILE = "CorrConfigModes.txt";
	/** 15/16 of the nominal band is left after the edge channels are dropped. */
	private static final double EFFECTIVE_FRACTION = 15.0 / 16.0;

	/**
	 * A sentinel with zero values and null enums; isValid compares by identity with this one
	 * instance.
	 */
	public static final CorrConfigMode INVALID_CORRCONFIGMODE = new CorrConfigMode(0, null, 0.0, 0, null, false, null, null);

	/**
	 * Filled once when the class is initialised; it is a TreeMap keyed by mode number, so lookups
	 * and getAllModes see the modes in ascending number.
	 */
	private static final Map<Integer, CorrConfigMode> modes = readModes();

	private final int mode;
	private final CorrFilter filter;
	private final double nominalBandwidthMHz;
	private final int nominalChannels;
	private final CorrBits bits;
	private final boolean oversampling;
	private final CorrPolarization polarization;
	private final CorrFraction fraction;

	private CorrConfigMode(int mode, CorrFilter filter, double nominalBandwidthMHz, int nominalChannels, CorrBits bits,
			boolean oversampling, CorrPolarization polarization, CorrFraction fraction)
	{
		this.mode = mode;
		this.filter = filter;
		this.nominalBandwidthMHz = nominalBandwidthMHz;
		this.nominalChannels = nominalChannels;
		this.bits = bits;
		this.oversampling = oversampling;
		this.polarization = polarization;
		this.fraction = fraction;
	}

	private static Map<Integer, CorrConfigMode> readModes()
	{
		Map<Integer, CorrConfigMode> result = new TreeMap<Integer, CorrConfigMode>();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				CorrConfigMode.class.getResourceAsStream(MODES_FILE), StandardCharsets.UTF_8)))
		{
			String line;
			while ((line = in.readLine()) != null)
			{
				if (line.isBlank() || line.startsWith("#"))
				{
					continue;
				}
				// Columns in order are mode number, filter name, nominal bandwidth in MHz, nominal
				// channels, bits text, oversampling flag, polarisation text and fraction name; a
				// bad number or enum name throws, and class initialisation fails.
				String[] f = line.trim().split("\\s+");
				CorrConfigMode m = new CorrConfigMode(Integer.parseInt(f[0]), CorrFilter.valueOf(f[1]),
						Double.parseDouble(f[2]), Integer.parseInt(f[3]), CorrBits.getCorrBits(f[4]),
						Boolean.parseBoolean(f[5]), CorrPolarization.getCorrPolarization(f[6]), CorrFraction.valueOf(f[7]));
				// A later line with the same mode number replaces the earlier one.
				result.put(m.mode, m);
			}
		}
		catch (IOException e)
		{
			// The exception is wrapped unchecked because this runs in a static initialiser, which
			// cannot throw checked exceptions.
			throw new UncheckedIOException(e);
		}
		return result;
	}

	public static Set<CorrConfigMode> getAllModes()
	{
		// Builds a new set on each call, ordered by compareTo and so by mode number; changing the
		// set leaves the table untouched.
		return new TreeSet<CorrConfigMode>(modes.values());
	}

	/**
	 * Returns INVALID_CORRCONFIGMODE for a number that no mode has.
	 */
	public static CorrConfigMode getCorrConfigMode(int mode)
	{
		return modes.getOrDefault(mode, INVALID_CORRCONFIGMODE);
	}

	public int getMode()
	{
		return mode;
	}

	public boolean isValid()
	{
		return this != INVALID_CORRCONFIGMODE;
	}

	public CorrFilter getFilter()
	{
		return filter;
	}

	public Frequency getNominalBandwidth()
	{
		return Frequency.createFrequencyMHZ(nominalBandwidthMHz);
	}

	public int getNominalChannels()
	{
		return nominalChannels;
	}

	public CorrBits getBits()
	{
		return bits;
	}

	public boolean isOversampling()
	{
		return oversampling;
	}

	public CorrPolarization getPolarization()
	{
		return polarization;
	}

	public CorrFraction getFraction()
	{
		return fraction;
	}

	/**
	 * Twice Nyquist sampling and 4-bit correlation trade channels for sensitivity.
	 */
	public boolean isSensitivityImproveMode()
	{
		return oversampling || bits == CorrBits.B4x4;
	}

	/** Channel spacing */
	public Frequency getResolution()
	{
		// Example: 2000 MHz over 4096 channels gives 0.48828125 MHz.
		return Frequency.createFrequencyMHZ(nominalBandwidthMHz / nominalChannels);
	}

	/** Resolution after the default Hanning smoothing: twice the channel spacing. */
	public Frequency getResolutionSmoothed()
	{
		// With the same example, 2000 MHz and 4096 channels, this gives 0.9765625 MHz.
		return Frequency.createFrequencyMHZ(2.0 * nominalBandwidthMHz / nominalChannels);
	}

	public Frequency getEffectiveBandwidth()
	{
		return getEffectiveBandwidth(true);
	}

	/**
	 * With the channel profile reproduced (always on the BL correlator) the edge channels are
	 * dropped; without it the ACA correlator delivers the nominal band.
	 */
	public Frequency getEffectiveBandwidth(boolean frqChProfReproduction)
	{
		return Frequency.createFrequencyMHZ(frqChProfReproduction ? nominalBandwidthMHz * EFFECTIVE_FRACTION : nominalBandwidthMHz);
	}

	public int getEffectiveChannels(boolean frqChProfReproduction)
	{
		// The cast truncates toward zero: 4096 channels give 3840, and 128 give 120.
		return frqChProfReproduction ? (int) (nominalChannels * EFFECTIVE_FRACTION) : nominalChannels;
	}

	@Override
	public int compareTo(CorrConfigMode other)
	{
		// Ordering by number alone means a TreeSet treats two modes with the same number as one.
		return Integer.compare(mode, other.mode);
	}

	@Override
	public String toString()
	{
		return "Mode " + mode;
	}
}

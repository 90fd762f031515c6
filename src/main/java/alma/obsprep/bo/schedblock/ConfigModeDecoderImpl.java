/*
 * Finds a correlator mode number by scanning the modes from CorrConfigMode.getAllModes and
 * returning the first whose bandwidth, channels, bits, sampling, polarisation and filter all
 * match; when none matches it throws ConfigModeException with the search values.
 */
package alma.obsprep.bo.schedblock;

/**
 * Searches all correlator modes of CorrConfigModes.txt, whatever modes are available.
 */
public class ConfigModeDecoderImpl implements ConfigModeDecoder
{
	/** Bandwidths are given in GHz as floats: they match within 1 kHz. */
	private static final double BANDWIDTH_TOLERANCE_GHZ = 1e-6;

	@Override
	public int findMode(float nominalBandwidthGHz, int nominalChannels, String bits, boolean oversampling,
			String polarization, String filter) throws ConfigModeException
	{
		// getAllModes is ordered by mode number, so when two modes match, the lowest number wins.
		for (CorrConfigMode mode : CorrConfigMode.getAllModes())
		{
			// The float argument is widened to double, and the tolerance absorbs its rounding
			// error.
			if (Math.abs(mode.getNominalBandwidth().getContentInGHz() - nominalBandwidthGHz) < BANDWIDTH_TOLERANCE_GHZ
					&& mode.getNominalChannels() == nominalChannels
					&& mode.getBits().ebits.equals(bits)
					&& mode.isOversampling() == oversampling
					&& mode.getPolarization().epolarization.equals(polarization)
					&& mode.getFilter().emode.equals(filter))
			{
				return mode.getMode();
			}
		}
		throw new ConfigModeException("No correlator mode with " + nominalBandwidthGHz + " GHz, " + nominalChannels
				+ " channels, " + bits + (oversampling ? ", oversampled, " : ", ") + polarization + ", " + filter);
	}
}

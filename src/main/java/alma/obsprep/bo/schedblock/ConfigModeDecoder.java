package alma.obsprep.bo.schedblock;

/**
 * Finds the number of the correlator mode with the given parameters.
 */
public interface ConfigModeDecoder
{
	/**
	 * An unmatched combination of parameters is reported as ConfigModeException.
	 */
	int findMode(float nominalBandwidthGHz, int nominalChannels, String bits, boolean oversampling,
			String polarization, String filter) throws ConfigModeException;

	/**
	 * A checked exception, so every caller has to handle the case where no mode exists.
	 */
	class ConfigModeException extends Exception
	{
		public ConfigModeException(String message)
		{
			super(message);
		}
	}
}

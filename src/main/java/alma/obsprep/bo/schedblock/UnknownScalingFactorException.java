package alma.obsprep.bo.schedblock;

/**
 * Thrown when the effective resolution of a spectral window cannot be worked out because the
 * scaling factor of its window function is not known.
 */
public class UnknownScalingFactorException extends Exception
{
	/**
	 * Checked, so callers working out a resolution must catch or declare it.
	 */
	public UnknownScalingFactorException(String message)
	{
		super(message);
	}
}

package alma.obsprep.services.etc;

/**
 * Thrown when a source never rises above the horizon limits at the observatory, so no time
 * estimate can be made for observing it.
 */
public class SourceNeverVisibleException extends RuntimeException {
	/**
	 * Unchecked, and only the default constructor exists, so it carries no message.
	 */
	private static final long serialVersionUID = 1L;
}

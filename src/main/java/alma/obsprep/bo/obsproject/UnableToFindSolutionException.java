package alma.obsprep.bo.obsproject;

/** Thrown when no tuning solution covers a spectral setup. */
public class UnableToFindSolutionException extends Exception {
	/**
	 * Fixed at 1, as the class adds no fields of its own to serialize.
	 */
	private static final long serialVersionUID = 1L;

	public UnableToFindSolutionException(String message) {
		super(message);
	}
}

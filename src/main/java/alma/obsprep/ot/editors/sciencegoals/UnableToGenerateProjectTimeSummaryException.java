package alma.obsprep.ot.editors.sciencegoals;

/**
 * Thrown when the time estimate summary of a proposal cannot be made.
 */
public class UnableToGenerateProjectTimeSummaryException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * This is a checked exception, so every caller must handle or declare a failed summary.
	 */
	public UnableToGenerateProjectTimeSummaryException(String message) {
		super(message);
	}
}

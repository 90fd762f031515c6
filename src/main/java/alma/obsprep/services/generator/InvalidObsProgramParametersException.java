package alma.obsprep.services.generator;

/**
 * Thrown when the parameters of an observing program (its science goals and their settings) do
 * not allow a time estimate or the generation of scheduling blocks.
 */
public class InvalidObsProgramParametersException extends Exception {
    private static final long serialVersionUID = 1L;

    public InvalidObsProgramParametersException(String message) {
        super(message);
    }

    /**
     * With only a cause, the message is the cause's toString(), so the wrapped failure is still
     * described.
     */
    public InvalidObsProgramParametersException(Throwable cause) {
        super(cause);
    }

    /**
     * Keeps both the explanation and the underlying failure.
     */
    public InvalidObsProgramParametersException(String message, Throwable cause) {
        super(message, cause);
    }
}

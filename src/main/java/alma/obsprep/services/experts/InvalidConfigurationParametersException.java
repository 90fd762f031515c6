package alma.obsprep.services.experts;

/**
 * Thrown when no array configuration suits the parameters of a science goal.
 */
public class InvalidConfigurationParametersException extends Exception {
    /**
     * Kept fixed so serialized instances stay compatible with the class.
     */
    private static final long serialVersionUID = 1L;

    public InvalidConfigurationParametersException(String message) {
        super(message);
    }
}

package alma.obsprep.services.generator;

/**
 * Thrown for a request the generator and its estimates do not support yet.
 */
public class ToBeSupportedException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    /**
     * The message names the request that is not supported; no cause is kept.
     */
    public ToBeSupportedException(String message) {
        super(message);
    }
}

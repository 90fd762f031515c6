package alma.obsprep.services.generator;

/**
 * Thrown when the spectral windows of a spectral setup cannot be placed in the basebands.
 */
public class BaseBandNotDeployableException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * Carries only a message. A failure it replaces is reduced to its message.
     */
    public BaseBandNotDeployableException(String message) {
        super(message);
    }
}

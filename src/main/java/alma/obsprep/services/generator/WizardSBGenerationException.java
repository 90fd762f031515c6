package alma.obsprep.services.generator;

/**
 * Unchecked failure of the generation of scheduling blocks for a science goal.
 */
public class WizardSBGenerationException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public WizardSBGenerationException() {
        super();
    }

    public WizardSBGenerationException(String message) {
        super(message);
    }

    /**
     * Wraps a checked failure, such as an unknown entity, so callers need not declare it.
     */
    public WizardSBGenerationException(Throwable cause) {
        super(cause);
    }
}

package alma.hla.runtime.obsprep.util;

/** Thrown when a reference to an entity cannot be resolved to a business object. */
public class UnknownEntityException extends Exception {

    /**
     * Checked, so callers that resolve references must handle an unresolved one.
     */
    public UnknownEntityException(String message) {
        super(message);
    }
}

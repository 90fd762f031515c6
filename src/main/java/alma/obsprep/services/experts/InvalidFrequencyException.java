package alma.obsprep.services.experts;

/**
 * Thrown when a frequency lies outside every receiver band.
 */
public class InvalidFrequencyException extends Exception {
    /**
     * Kept fixed so serialized instances stay compatible with the class.
     */
    private static final long serialVersionUID = 1L;
}

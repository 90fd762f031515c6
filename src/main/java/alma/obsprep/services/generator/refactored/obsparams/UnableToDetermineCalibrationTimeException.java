package alma.obsprep.services.generator.refactored.obsparams;

/**
 * Thrown when the time of a calibration of a generated SB cannot be worked out.
 */
public class UnableToDetermineCalibrationTimeException extends Exception {
    /**
     * Declared because Exception is Serializable. There is no message or cause.
     */
    private static final long serialVersionUID = 1L;
}

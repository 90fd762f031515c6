package alma.obsprep.bo.enumerations;

/**
 * The array an OUS requests, as the data-rate calculation is told about it.
 */
public enum ArrayRequested {
    /**
     * ACA stays apart from SEVEN_M here; Array.getArray folds them together.
     */
    ACA,
    TP_ARRAY,
    TWELVE_M,
    SEVEN_M
}

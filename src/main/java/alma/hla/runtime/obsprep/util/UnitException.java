package alma.hla.runtime.obsprep.util;

/** Thrown when a unit is not known to a unit map or cannot be converted. */
public class UnitException extends Exception {

    /**
     * The message is shown as given; UnitMap puts the unit name in it.
     */
    public UnitException(String message) {
        super(message);
    }
}

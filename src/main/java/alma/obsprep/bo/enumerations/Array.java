package alma.obsprep.bo.enumerations;

/**
 * The array a scheduling block observes with. The name is the text an ObsUnitControl holds as its
 * requested array.
 */
public enum Array {
    ARRAY_12M("TWELVE-M"),
    ARRAY_7M("SEVEN-M"),
    ARRAY_TP("TP-Array");

    public final String name;

    Array(String name) {
        this.name = name;
    }

    /**
     * The array for a requested-array text; "ACA" is observed by the 7-m array.
     */
    public static Array getArray(String requestedArray) {
        // Checked first, since "ACA" matches no array name yet is observed by the 7-m array.
        if ("ACA".equals(requestedArray)) {
            return ARRAY_7M;
        }
        for (Array a : values()) {
            if (a.name.equals(requestedArray)) {
                return a;
            }
        }
        // Null ends up here too, since no name equals null.
        throw new IllegalArgumentException("Unknown requested array " + requestedArray);
    }

    /**
     * Folds a requested array into the arrays already found ("unknown" when none is): the
     * scheduling blocks of one OUS must all ask for the same array.
     */
    public static Array getArray(String requestedArray, String arraySoFar) {
        Array array = getArray(requestedArray);
        // Nothing is compared against "unknown"; "ACA" and "SEVEN-M" combine because both map to
        // the 7-m array.
        if (!"unknown".equals(arraySoFar) && !array.equals(getArray(arraySoFar))) {
            throw new IllegalArgumentException("Requested arrays " + requestedArray + " and " + arraySoFar
                    + " cannot be combined");
        }
        return array;
    }

    @Override
    public String toString() {
        // Gives the requested-array text, so the string form can be passed back to getArray.
        return name;
    }
}

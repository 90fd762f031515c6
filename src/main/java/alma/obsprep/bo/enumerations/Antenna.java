package alma.obsprep.bo.enumerations;

/** The antenna types, by dish diameter. */
public enum Antenna {
    ANTENNA_12M(12.0),
    ANTENNA_7M(7.0);

    /** Main beam FWHM = BEAMSIZE_FACTOR * wavelength / diameter. */
    public static final double BEAMSIZE_FACTOR = 1.13;

    private final double diameter;

    Antenna(double diameter) {
        this.diameter = diameter;
    }

    /** Dish diameter in metres. */
    public double getDiameter() {
        return diameter;
    }
}

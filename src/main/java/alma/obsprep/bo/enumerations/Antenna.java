package alma.obsprep.bo.enumerations;

import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.Velocity;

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

    /** The main beam FWHM of this antenna at the frequency. */
    public Angle getBeamSize(Frequency frequency) {
        double wavelength = Velocity.C / frequency.getContentInUnits(Frequency.UNIT_HZ);
        return Angle.createAngle(BEAMSIZE_FACTOR * wavelength / diameter, Angle.UNIT_RAD);
    }
}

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
        // The result is in radians, so C / Hz must give metres: at 100 GHz the wavelength is about
        // 0.003 m.
        double wavelength = Velocity.C / frequency.getContentInUnits(Frequency.UNIT_HZ);
        // At 100 GHz on a 12 m dish: 1.13 * 0.003 / 12 gives about 2.8e-4 rad, near 58 arcsec.
        return Angle.createAngle(BEAMSIZE_FACTOR * wavelength / diameter, Angle.UNIT_RAD);
    }

    /**
     * Solid angle of the Gaussian main beam at the frequency, pi * FWHM^2 / (4 ln 2); its content
     * is in square units of the angle's unit.
     */
    public Angle getBeamArea(Frequency frequency) {
        final double fwhmArcsec = getBeamSize(frequency).getArcsec();
        // For that 58 arcsec beam, about 3840 square arcsec.
        return Angle.createAngle(Math.PI * fwhmArcsec * fwhmArcsec / (4 * Math.log(2)), Angle.UNIT_ARCSEC);
    }
}

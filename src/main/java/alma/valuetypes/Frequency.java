/*
 * Holds a frequency with a unit, with GHz and MHz shortcuts and a wavelength derived from the
 * value in Hz. Conversions use the unit map registered for Frequency.
 */
package alma.valuetypes;

import alma.hla.runtime.obsprep.bo.AbstractDoubleWithUnit;
import alma.hla.runtime.obsprep.util.UnitMap;
import alma.obsprep.util.UnitMapConfigurator;

/** A frequency. */
public class Frequency extends AbstractDoubleWithUnit<Frequency> {
    public static final String UNIT_HZ = "Hz";
    public static final String UNIT_KHZ = "kHz";
    public static final String UNIT_MHZ = "MHz";
    public static final String UNIT_GHZ = "GHz";

    /** The model units, smallest first. */
    protected static String[] knownUnitList = { UNIT_HZ, UNIT_KHZ, UNIT_MHZ, UNIT_GHZ };

    public static String[] getKnownUnitList() {
        return knownUnitList;
    }

    public static Frequency createFrequency() {
        Frequency v = new Frequency();
        v.initAsNew();
        return v;
    }

    public static Frequency createFrequency(double content, String unit) {
        Frequency v = createFrequency();
        v.setContentAndUnit(content, unit);
        return v;
    }

    public static Frequency createFrequencyGHZ(double content) {
        return createFrequency(content, UNIT_GHZ);
    }

    public static Frequency createFrequencyMHZ(double content) {
        return createFrequency(content, UNIT_MHZ);
    }

    public double getContentInGHz() {
        return getContentInUnits(UNIT_GHZ);
    }

    public double getContentInMHz() {
        return getContentInUnits(UNIT_MHZ);
    }

    /** Sets the value given in MHz, in this frequency's unit. */
    public void setContentInMHz(double mhz) {
        // Keeps the unit the caller sees: with unit GHz, setContentInMHz(1500) stores 1500 MHz and
        // then converts back to 1.5 GHz.
        String unit = getUnit();
        setContentAndUnit(mhz, UNIT_MHZ);
        convertToUnit(unit);
    }

    @Override
    public UnitMap unitMap() {
        return UnitMapConfigurator.getUnitMap(Frequency.class);
    }

    /** The wavelength in metres. */
    public double getWavelengthM() {
        // A zero frequency divides by zero and gives an infinite or NaN result, not an exception.
        return Velocity.C / getContentInUnits(UNIT_HZ);
    }
}

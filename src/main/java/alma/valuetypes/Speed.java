/*
 * Holds a speed with a unit and converts a frequency width at a given frequency into a velocity
 * width.
 */
package alma.valuetypes;

import alma.hla.runtime.obsprep.bo.AbstractDoubleWithUnit;
import alma.hla.runtime.obsprep.util.UnitMap;
import alma.obsprep.util.UnitMapConfigurator;

/** A speed. */
public class Speed extends AbstractDoubleWithUnit<Speed> {
    public static final String UNIT_M_S = "m/s";
    public static final String UNIT_KM_S = "km/s";

    /** Speed of light in m/s. */
    private static final double C = 299_792_458.0;

    public static Speed createSpeed() {
        Speed v = new Speed();
        v.initAsNew();
        return v;
    }

    public static Speed createSpeed(double content, String unit) {
        Speed v = createSpeed();
        v.setContentAndUnit(content, unit);
        return v;
    }

    /** The velocity width, in km/s, of a frequency width at the given frequency. */
    public static Speed getSpeedResolution(Frequency width, Frequency frequency) {
        // Computes v = c * df / f in m/s: 1 MHz at 100 GHz gives 299792458 * 1e6 / 1e11 = 2997.9
        // m/s, returned as about 3.0 km/s. A zero frequency gives an infinite or NaN result.
        double ms = C * width.getContentInUnits(Frequency.UNIT_HZ) / frequency.getContentInUnits(Frequency.UNIT_HZ);
        return createSpeed(ms / 1000.0, UNIT_KM_S);
    }

    @Override
    public UnitMap unitMap() {
        return UnitMapConfigurator.getUnitMap(Speed.class);
    }
}

/*
 * Holds an rms sensitivity as a flux density with a unit. UserSensitivity extends it, and
 * UserSensitivityUnitMap builds on the map registered here for Sensitivity to add temperature
 * units.
 */
package alma.valuetypes;

import alma.hla.runtime.obsprep.bo.AbstractDoubleWithUnit;
import alma.hla.runtime.obsprep.util.UnitMap;
import alma.obsprep.util.UnitMapConfigurator;

/** A sensitivity (rms noise) as a flux density. */
public class Sensitivity extends AbstractDoubleWithUnit<Sensitivity> {
    public static final String UNIT_JY = "Jy";
    public static final String UNIT_MJY = "mJy";
    public static final String UNIT_UJY = "uJy";

    public static Sensitivity createSensitivity() {
        Sensitivity v = new Sensitivity();
        v.initAsNew();
        return v;
    }

    public static Sensitivity createSensitivity(double content, String unit) {
        Sensitivity v = createSensitivity();
        v.setContentAndUnit(content, unit);
        return v;
    }

    @Override
    public UnitMap unitMap() {
        return UnitMapConfigurator.getUnitMap(Sensitivity.class);
    }
}

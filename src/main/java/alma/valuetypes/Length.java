/*
 * Holds a length with a unit, converted through the unit map registered for Length. Angle.arcAngle
 * reads two lengths in metres to form an angle in radians.
 */
package alma.valuetypes;

import alma.hla.runtime.obsprep.bo.AbstractDoubleWithUnit;
import alma.hla.runtime.obsprep.util.UnitMap;
import alma.obsprep.util.UnitMapConfigurator;

/** A length. */
public class Length extends AbstractDoubleWithUnit<Length> {
    public static final String UNIT_MM = "mm";
    public static final String UNIT_M = "m";
    public static final String UNIT_KM = "km";

    public static Length createLength() {
        Length v = new Length();
        v.initAsNew();
        return v;
    }

    public static Length createLength(double content, String unit) {
        Length v = createLength();
        v.setContentAndUnit(content, unit);
        return v;
    }

    @Override
    public UnitMap unitMap() {
        return UnitMapConfigurator.getUnitMap(Length.class);
    }
}

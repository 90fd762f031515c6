/*
 * Holds an angular velocity as a value with a unit, converted through the unit map registered for
 * AngularVelocity. The two-argument factory first initialises a new object and then sets content
 * and unit.
 */
package alma.valuetypes;

import alma.hla.runtime.obsprep.bo.AbstractDoubleWithUnit;
import alma.hla.runtime.obsprep.util.UnitMap;
import alma.obsprep.util.UnitMapConfigurator;

/** An angular velocity. */
public class AngularVelocity extends AbstractDoubleWithUnit<AngularVelocity> {
    public static final String UNIT_ARCSEC_S = "arcsec/s";
    public static final String UNIT_DEG_S = "deg/s";

    public static AngularVelocity createAngularVelocity() {
        AngularVelocity v = new AngularVelocity();
        v.initAsNew();
        return v;
    }

    public static AngularVelocity createAngularVelocity(double content, String unit) {
        AngularVelocity v = createAngularVelocity();
        v.setContentAndUnit(content, unit);
        return v;
    }

    @Override
    public UnitMap unitMap() {
        return UnitMapConfigurator.getUnitMap(AngularVelocity.class);
    }
}

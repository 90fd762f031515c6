/*
 * Holds a flux density with a unit, made by the same initialise-then-set factory as the other
 * value types and converted through the unit map registered for Flux. Its unit strings are the
 * same as Sensitivity's.
 */
package alma.valuetypes;

import alma.hla.runtime.obsprep.bo.AbstractDoubleWithUnit;
import alma.hla.runtime.obsprep.util.UnitMap;
import alma.obsprep.util.UnitMapConfigurator;

/** A flux density. */
public class Flux extends AbstractDoubleWithUnit<Flux> {
    public static final String UNIT_JY = "Jy";
    public static final String UNIT_MJY = "mJy";
    public static final String UNIT_UJY = "uJy";

    public static Flux createFlux() {
        Flux v = new Flux();
        v.initAsNew();
        return v;
    }

    public static Flux createFlux(double content, String unit) {
        Flux v = createFlux();
        v.setContentAndUnit(content, unit);
        return v;
    }

    @Override
    public UnitMap unitMap() {
        return UnitMapConfigurator.getUnitMap(Flux.class);
    }
}

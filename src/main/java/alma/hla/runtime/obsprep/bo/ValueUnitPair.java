package alma.hla.runtime.obsprep.bo;

import alma.hla.runtime.obsprep.util.UnitMap;

/** A number with a unit, converted through its unit map. */
public interface ValueUnitPair {

    /**
     * The value in getUnit; unitMap converts it to other units.
     */
    double getContent();

    String getUnit();

    UnitMap unitMap();
}

/*
 * Holds a duration with a unit. Its helpers work in seconds to pick the longer of two times, round
 * up to whole steps, and scale a time with an optional change to a friendlier unit.
 */
package alma.valuetypes;

import alma.hla.runtime.obsprep.bo.AbstractDoubleWithUnit;
import alma.hla.runtime.obsprep.util.UnitMap;
import alma.obsprep.util.UnitMapConfigurator;

/** A duration. */
public class Time extends AbstractDoubleWithUnit<Time> {
    public static final String UNIT_MS = "ms";
    public static final String UNIT_S = "s";
    public static final String UNIT_MIN = "min";
    public static final String UNIT_H = "h";

    public static Time createTime() {
        Time v = new Time();
        v.initAsNew();
        return v;
    }

    public static Time createTime(double content, String unit) {
        Time v = createTime();
        v.setContentAndUnit(content, unit);
        return v;
    }

    public static Time createTimeSec(double seconds) {
        return createTime(seconds, UNIT_S);
    }

    /** The longer of the two. */
    public static Time max(Time a, Time b) {
        // For equal times a is returned, since b wins only when a is strictly less.
        return a.isLessThan(b) ? b : a;
    }

    public double getSecs() {
        return getContentInUnits(UNIT_S);
    }

    /** This time rounded up to a whole number of steps. */
    public Time adjustToIntegerMultipleOf(Time step) {
        // Rounds up, then returns seconds whatever the original unit: 10 s with a 3 s step gives
        // ceil(3.33) = 4, so 12 s, while 9 s stays 9 s.
        double n = Math.ceil(getSecs() / step.getSecs());
        return createTime(n * step.getSecs(), UNIT_S);
    }

    @Override
    public UnitMap unitMap() {
        return UnitMapConfigurator.getUnitMap(Time.class);
    }

    /** This time times the factor, in the friendliest unit if asked. */
    public Time multiply(double factor, boolean inFriendlyUnit) {
        Time t = multiply(factor);
        // Without the flag, the product keeps whatever unit multiply gives it.
        return inFriendlyUnit ? t.convertToFriendlyUnit() : t;
    }
}

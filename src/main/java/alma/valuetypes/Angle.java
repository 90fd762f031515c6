package alma.valuetypes;

import alma.hla.runtime.obsprep.bo.AbstractDoubleWithUnit;
import alma.hla.runtime.obsprep.util.UnitMap;
import alma.obsprep.util.UnitMapConfigurator;

/** An angle, stored in one of the model angle units. */
public class Angle extends AbstractDoubleWithUnit<Angle> {
    public static final String UNIT_MAS = "mas";
    public static final String UNIT_ARCSEC = "arcsec";
    public static final String UNIT_ARCMIN = "arcmin";
    public static final String UNIT_DEG = "deg";
    public static final String UNIT_RAD = "rad";

    /** The model units, smallest first. */
    protected static String[] knownUnitList = { UNIT_MAS, UNIT_ARCSEC, UNIT_ARCMIN, UNIT_DEG, UNIT_RAD };

    public static String[] getKnownUnitList() {
        // This returns the array itself, so a change made by a caller shows in every later call.
        return knownUnitList;
    }

    public static Angle createAngle() {
        Angle v = new Angle();
        v.initAsNew();
        return v;
    }

    public static Angle createAngle(double content, String unit) {
        Angle v = createAngle();
        v.setContentAndUnit(content, unit);
        return v;
    }

    public static Angle createAngleDegs(double degrees) {
        return createAngle(degrees, UNIT_DEG);
    }

    /** The angle that an arc of the source length spans on a circle of the target length radius. */
    public static Angle arcAngle(Length sourceLength, Length targetLength) {
        // Arc length over radius, in radians. Example: 1 m over 1000 m gives 0.001 rad, about
        // 206.3 arcsec. A zero radius gives an infinite or NaN angle.
        return createAngle(sourceLength.getContentInUnits(Length.UNIT_M) / targetLength.getContentInUnits(Length.UNIT_M),
                UNIT_RAD);
    }

    public double getArcsec() {
        return getContentInUnits(UNIT_ARCSEC);
    }

    @Override
    public UnitMap unitMap() {
        // Latitude and Longitude inherit this, so they share the angle map and all its units.
        return UnitMapConfigurator.getUnitMap(Angle.class);
    }

    /** Half of this angle (e.g. the half-power radius of a beam of this width). */
    public Angle half() {
        return divide(2);
    }
}

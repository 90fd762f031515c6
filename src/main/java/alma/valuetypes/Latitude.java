/*
 * Specialises Angle only in type; units and conversions are Angle's, and the factory starts from a
 * newly initialised object.
 */
package alma.valuetypes;

/** A latitude, or a latitude offset. */
public class Latitude extends Angle {
    public static Latitude createLatitude() {
        Latitude v = new Latitude();
        v.initAsNew();
        return v;
    }

    public static Latitude createLatitude(double content, String unit) {
        Latitude v = createLatitude();
        v.setContentAndUnit(content, unit);
        return v;
    }

}

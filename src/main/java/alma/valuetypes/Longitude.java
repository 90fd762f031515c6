/*
 * Specialises Angle only in type; units and conversions are Angle's, and the factory starts from a
 * newly initialised object.
 */
package alma.valuetypes;

/** A longitude, or a longitude offset. */
public class Longitude extends Angle {
    public static Longitude createLongitude() {
        Longitude v = new Longitude();
        v.initAsNew();
        return v;
    }

    public static Longitude createLongitude(double content, String unit) {
        Longitude v = createLongitude();
        v.setContentAndUnit(content, unit);
        return v;
    }

}

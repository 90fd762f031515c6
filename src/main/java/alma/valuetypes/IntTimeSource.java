/*
 * Narrows Time to an integration time on source. Arithmetic and conversion come from Time; the
 * overrides only give plus and minus this return type.
 */
package alma.valuetypes;

/** An integration time on source. */
public class IntTimeSource extends Time {
    public static IntTimeSource createIntTimeSource() {
        IntTimeSource v = new IntTimeSource();
        v.initAsNew();
        return v;
    }

    public static IntTimeSource createIntTimeSource(double content, String unit) {
        IntTimeSource v = createIntTimeSource();
        v.setContentAndUnit(content, unit);
        return v;
    }

    /**
     * Copies the content and unit into a new object, so later changes to time do not reach the
     * result.
     */
    public static IntTimeSource of(Time time) {
        return createIntTimeSource(time.getContent(), time.getUnit());
    }

    @Override
    public IntTimeSource plus(Time other) {
        // The cast requires Time.plus to return an object of this object's runtime class.
        return (IntTimeSource) super.plus(other);
    }

    @Override
    public IntTimeSource minus(Time other) {
        return (IntTimeSource) super.minus(other);
    }

    /** The same duration as a plain Time. */
    public Time getTime() {
        return Time.createTime(getContent(), getUnit());
    }

}

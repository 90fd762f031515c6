package alma.hla.runtime.obsprep.bo;

import alma.hla.runtime.obsprep.util.UnitException;

/**
 * A quantity: a content in a unit of the value type's unit map. T is the value type that
 * arithmetic answers with; the results are new objects of the receiver's own class.
 */
public abstract class AbstractDoubleWithUnit<T extends AbstractDoubleWithUnit<T>> extends BusinessObject
        implements ValueUnitPair, Comparable<T> {

    private double content;
    private String unit;

    @Override
    protected void initAsNew() {
        super.initAsNew();
        // The content and unit are set together, so a new object is never left with a null unit.
        setContentAndUnit(0.0, defaultUnit());
    }

    public String defaultUnit() {
        return unitMap().getDefaultUnit();
    }

    @Override
    public double getContent() {
        return content;
    }

    public void setContent(double content) {
        this.content = content;
    }

    @Override
    public String getUnit() {
        return unit;
    }

    /** Refuses a unit that the unit map does not know with an IllegalArgumentException. */
    public void setUnit(String unit) {
        if (!unitMap().isKnownUnit(unit)) {
            throw new IllegalArgumentException("Unknown unit for " + getClass().getSimpleName() + ": " + unit);
        }
        this.unit = unit;
    }

    public void setContentAndUnit(double content, String unit) {
        // The unit goes first, so a refused unit leaves both the content and the unit unchanged.
        setUnit(unit);
        setContent(content);
    }

    public void setContentAndUnit(ValueUnitPair vup) {
        setContentAndUnit(vup.getContent(), vup.getUnit());
    }

    /** The content converted to the given unit; an unknown or unconvertible unit is refused. */
    public double getContentInUnits(String toUnit) {
        try {
            return unitMap().convert(getContent(), getUnit(), toUnit);
        } catch (UnitException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    public double getContentInDefaultUnits() {
        return getContentInUnits(defaultUnit());
    }

    /** Keeps the quantity and expresses it in the given unit. */
    public void convertToUnit(String newUnit) {
        setContentAndUnit(getContentInUnits(newUnit), newUnit);
    }

    /** The largest model unit in which the content is at least 1 (the smallest for smaller). */
    public String getFriendlyUnit() {
        // An empty unit list throws at units[0]. The last unit in sorted order whose converted
        // content reaches 1 wins; units[0] is kept if none does.
        String[] units = unitMap().getUnitsSorted();
        String friendly = units[0];
        for (String u : units) {
            if (Math.abs(getContentInUnits(u)) >= 1.0) {
                friendly = u;
            }
        }
        return friendly;
    }

    /** Expresses this object itself in its friendly unit. */
    @SuppressWarnings("unchecked")
    public T convertToFriendlyUnit() {
        // A zero keeps its unit instead of moving to units[0].
        if (!isZero()) {
            convertToUnit(getFriendlyUnit());
        }
        return (T) this;
    }

    /** Whether a content in a unit has been set; zero is a content (the validators check its size apart). */
    public boolean hasContent() {
        // A NaN content counts as no content.
        return getUnit() != null && !Double.isNaN(getContent());
    }

    @Override
    @SuppressWarnings("unchecked")
    public T deepCopy() {
        return (T) super.deepCopy();
    }

    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject source, Copier copier) throws CopyException {
        super.initAttribsAndPartsFrom(source, copier);
        AbstractDoubleWithUnit<?> s = (AbstractDoubleWithUnit<?>) source;
        content = s.getContent();
        unit = s.getUnit();
    }

    private T withContent(double newContent) {
        // Works on a copy, so the receiver is never changed. The result keeps the receiver's unit.
        T result = deepCopy();
        result.setContent(newContent);
        return result;
    }

    /** This plus other, in this object's unit. */
    public T plus(T other) {
        // The other quantity is converted into this one's unit first, and an unconvertible unit
        // throws IllegalArgumentException.
        return withContent(getContent() + other.getContentInUnits(getUnit()));
    }

    public T minus(T other) {
        return withContent(getContent() - other.getContentInUnits(getUnit()));
    }

    public T multiply(double factor) {
        return withContent(getContent() * factor);
    }

    public T divide(double divisor) {
        return withContent(getContent() / divisor);
    }

    public T abs() {
        return withContent(Math.abs(getContent()));
    }

    /** Adds other to this object itself. */
    @SuppressWarnings("unchecked")
    public T aggregate(T other) {
        // Unlike plus, this changes the receiver and returns it.
        setContent(getContent() + other.getContentInUnits(getUnit()));
        return (T) this;
    }

    @Override
    public int compareTo(T other) {
        // Double.compare orders NaN above everything and -0.0 below 0.0, unlike ==.
        return Double.compare(getContent(), other.getContentInUnits(getUnit()));
    }

    public boolean isGreaterThan(T other) {
        return compareTo(other) > 0;
    }

    public boolean isLessThan(T other) {
        return compareTo(other) < 0;
    }

    /** The same quantity, up to rounding of the unit conversion. */
    public boolean isEqual(T other) {
        double a = getContent();
        double b = other.getContentInUnits(getUnit());
        // The tolerance is relative. For a = 1000 the limit is 1e-9, so a difference of 1e-10
        // counts as equal. Two zeros pass through a == b.
        return a == b || Math.abs(a - b) <= 1e-12 * Math.max(Math.abs(a), Math.abs(b));
    }

    /** Equal within tolerance, given in this object's unit. */
    public boolean isEqual(T other, double tolerance) {
        return Math.abs(getContent() - other.getContentInUnits(getUnit())) <= tolerance;
    }

    public boolean isLessThanOrEqualTo(T other) {
        return compareTo(other) <= 0;
    }

    public boolean isGreaterThanOrEqualTo(T other) {
        return compareTo(other) >= 0;
    }

    public boolean isZero() {
        // The comparison is exact; -0.0 also counts as zero.
        return getContent() == 0.0;
    }

    public boolean isZero(double tolerance) {
        return Math.abs(getContent()) <= tolerance;
    }

    /** The content and unit as "content unit", the form ValueUnitPairParser reads back. */
    public String toBasicString() {
        return getContent() + " " + getUnit();
    }

    @Override
    public String toString() {
        return getContent() + " " + getUnit();
    }
}

package alma.hla.runtime.obsprep.util;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The units of one kind of quantity and their factors to a common base unit. Model units are
 * the units a value may be stored in; a map that accepts non-model units also converts the
 * user units that were added to it.
 */
public class UnitMap {

    /**
     * factors holds base units per unit. For example, with m as base and km added at 1000,
     * converting 2 km to m gives 2 * 1000 / 1 = 2000.
     */
    private final String defaultUnit;
    private final Map<String, Double> factors = new LinkedHashMap<>();
    private final Set<String> modelUnits = new LinkedHashSet<>();
    private final Set<String> nonModelUnits = new LinkedHashSet<>();
    private boolean nonModelUnitsAccepted;

    public UnitMap(String defaultUnit) {
        this.defaultUnit = defaultUnit;
    }

    /** Adds a model unit worth factor base units. */
    public void addModelUnit(String unit, double factor) {
        // Adding a unit again replaces its factor but keeps its first place in the order.
        modelUnits.add(unit);
        factors.put(unit, factor);
    }

    /** Copies the model units of the given map into this one. */
    public void addModelUnits(UnitMap model) {
        // Factors of units already here are overwritten by those of model.
        modelUnits.addAll(model.modelUnits);
        for (String u : model.modelUnits) {
            factors.put(u, model.factors.get(u));
        }
    }

    /** Adds a non-model unit, whose factor {@link #nonModelFactor} works out when asked. */
    protected void addNonModelUnit(String unit) {
        nonModelUnits.add(unit);
    }

    /** Base units in one non-model unit, or NaN while it cannot be converted. */
    protected double nonModelFactor(String unit) {
        // This base map can never convert a non-model unit; only subclasses give them factors.
        return Double.NaN;
    }

    public void acceptNonModelUnits() {
        nonModelUnitsAccepted = true;
    }

    public String getDefaultUnit() {
        return defaultUnit;
    }

    public String[] getModelUnits() {
        return modelUnits.toArray(new String[0]);
    }

    /** The model units, smallest first. */
    public String[] getUnitsSorted() {
        // Units with equal factors keep the order they were added in.
        return modelUnits.stream().sorted((a, b) -> Double.compare(factors.get(a), factors.get(b)))
                .toArray(String[]::new);
    }

    public boolean isModelUnit(String unit) {
        return modelUnits.contains(unit);
    }

    /** A model unit, or a non-model unit of a map that accepts them. */
    public boolean isKnownUnit(String unit) {
        // A non-model unit stays unknown until acceptNonModelUnits is called, even if it was
        // added.
        return modelUnits.contains(unit) || (nonModelUnitsAccepted && nonModelUnits.contains(unit));
    }

    /** The number of 'to' units in one 'from' unit. */
    public double getConversionFactor(String from, String to) throws UnitException {
        return factorOf(from) / factorOf(to);
    }

    public double convert(double value, String from, String to) throws UnitException {
        // Equal units return the value unchanged without checking that the unit is known.
        if (from.equals(to)) {
            return value;
        }
        return value * getConversionFactor(from, to);
    }

    private double factorOf(String unit) throws UnitException {
        if (!isKnownUnit(unit)) {
            throw new UnitException("Unknown unit: " + unit);
        }
        // A NaN factor means the unit cannot be converted yet and is reported as such.
        double f = modelUnits.contains(unit) ? factors.get(unit) : nonModelFactor(unit);
        if (Double.isNaN(f)) {
            throw new UnitException("Unit " + unit + " cannot be converted without " + missingDependee());
        }
        return f;
    }

    /** Names what a non-model unit without a factor still needs; for the exception text. */
    protected String missingDependee() {
        return "its reference value";
    }
}

package alma.valuetypes;

import alma.hla.runtime.obsprep.bo.ValueUnitPair;
import alma.hla.runtime.obsprep.util.UnitException;
import alma.obsprep.util.FrequencyDependentUnitMap;

/**
 * The user-unit behaviour shared by the user value types. The content is held in a model unit
 * whenever the unit map can convert to one; the user unit only says how it is shown.
 */
public class UserUnitHelper {

    private final UserUnitValueUnitPair<?> vup;
    private String[] userUnitList;

    public UserUnitHelper(UserUnitValueUnitPair<?> vup) {
        this.vup = vup;
    }

    private FrequencyDependentUnitMap map() {
        return vup.unitMap();
    }

    /** Refuses an unknown or not yet convertible unit with an IllegalArgumentException. */
    public double getContentInUnits(String unit) {
        try {
            // Converts from the stored unit, which may be a user unit while that unit cannot be
            // converted yet.
            return map().convert(vup.getContent(), vup.getUnit(), unit);
        } catch (UnitException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    public double getUserContent() {
        return getContentInUnits(userUnit());
    }

    private String userUnit() {
        // A null user unit falls back to the default unit.
        return vup.getUserUnit() == null ? vup.defaultUnit() : vup.getUserUnit();
    }

    public void setUserContent(double content) {
        updateContentAndUnit(content, userUnit());
    }

    public void setUserContent(double content, String unit) {
        updateContentAndUnit(content, unit);
    }

    /**
     * Stores content given in unit: as it is for a model unit, else converted to the default
     * model unit; a user unit that cannot be converted yet is stored as it is.
     */
    public void updateContentAndUnit(double content, String unit) {
        // A model unit is stored as given. For example, a value in K is stored in the default
        // model unit once the map can convert it.
        if (!map().isModelUnit(unit)) {
            try {
                vup.setContentAndUnit(map().convert(content, unit, vup.defaultUnit()), vup.defaultUnit());
                return;
            } catch (UnitException e) {
                // not convertible (yet): held in the user unit, or refused by setUnit if unknown
            }
        }
        // This line is reached for model units and for user units that cannot be converted yet.
        vup.setContentAndUnit(content, unit);
    }

    public void setUserContentAndUserUnit(double content, String unit) {
        // The user unit is set first, so an unknown unit throws before the content changes.
        vup.setUserUnit(unit);
        updateContentAndUnit(content, unit);
    }

    public void setUserContentAndUserUnit(ValueUnitPair pair) {
        setUserContentAndUserUnit(pair.getContent(), pair.getUnit());
    }

    public String gettrueUserUnit() {
        return vup.getUserUnit();
    }

    public String[] gettrueUserUnitList() {
        return userUnitList;
    }

    public String[] getUserUnitList() {
        // A null list stands for every known user unit.
        return userUnitList == null ? vup.getKnownUserUnits() : userUnitList;
    }

    public void setUserUnitList(String[] unitList) {
        this.userUnitList = unitList;
    }

    /** Shows the same quantity in another user unit. */
    public void convertToUserUnit(String newUserUnit) {
        // Only the display unit changes. The stored content and unit stay as they are.
        vup.setUserUnit(newUserUnit);
    }

    public boolean isModelUnit(String unit) {
        return map().isModelUnit(unit);
    }

    /** The largest model unit in which the content is at least 1 (the smallest for smaller). */
    public String getFriendlyUnit() {
        String[] units = vup.getKnownModelUnits();
        // This relies on the model units being ordered smallest first. For example, 0.5 Jy is
        // 500000 uJy, 500 mJy and 0.5 Jy, which gives mJy. Zero gives the first unit.
        String friendly = units[0];
        for (String unit : units) {
            if (Math.abs(getContentInUnits(unit)) >= 1.0) {
                friendly = unit;
            }
        }
        return friendly;
    }

    public void dependeeChanged() {
        map().updateUnitMap();
    }

    /** A content held in a user unit moves to the default model unit once that can be done. */
    public void unitMapUpdated() {
        // A null unit is left alone. Content still in a user unit is retried, and stays as it is
        // if it still cannot be converted.
        if (vup.getUnit() != null && !map().isModelUnit(vup.getUnit())) {
            updateContentAndUnit(vup.getContent(), vup.getUnit());
        }
    }
}

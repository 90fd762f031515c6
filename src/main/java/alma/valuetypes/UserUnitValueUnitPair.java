package alma.valuetypes;

import alma.hla.runtime.obsprep.bo.ValueUnitPair;
import alma.obsprep.util.FrequencyDependentUnitMap;

/**
 * A quantity that is stored in a model unit of T and shown in a user unit, which may be a unit
 * that depends on other values (an observing frequency, an antenna, a beam).
 */
public interface UserUnitValueUnitPair<T> extends ValueUnitPair {

    @Override
    FrequencyDependentUnitMap unitMap();

    /**
     * Must be ordered smallest first, because getFriendlyUnit keeps the last unit in which the
     * content is at least 1.
     */
    String[] getKnownModelUnits();

    String[] getKnownUserUnits();

    /**
     * The model unit that content given in a user unit is converted to.
     */
    String defaultUnit();

    void setContentAndUnit(double content, String unit);

    String getUserUnit();

    void setUserUnit(String userUnit);

    String getFriendlyUnit();

    double getContentInUnits(String unit);

    double getUserContent();

    void setUserContent(double content);

    void setUserContent(double content, String unit);

    /**
     * Unlike the unit used for getUserContent, this may be null.
     */
    String gettrueUserUnit();

    String[] getUserUnitList();

    void setUserUnitList(String[] unitList);

    void convertToUserUnit(String newUserUnit);

    boolean isModelUnit(String unit);

    /** A value this one's unit map depends on has changed. */
    void dependeeChanged();

    /** The unit map has been brought up to date. */
    void unitMapUpdated();

    /**
     * True only when the user unit is one of the model units.
     */
    boolean inModelUnit();
}

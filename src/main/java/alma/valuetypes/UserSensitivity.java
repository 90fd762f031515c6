/*
 * Holds a sensitivity that the user can read and set in flux units or in K and mK; the temperature
 * factor needs a beam size and an observing frequency. Each instance owns a
 * UserSensitivityUnitMap, built lazily in unitMap(), which holds the observing frequency and reads
 * the beam size back from this object. Setting either dependee updates the map. The user-unit
 * operations are forwarded to a UserUnitHelper. Copying replaces both dependees with deep copies
 * while the map's updater is suspended.
 */
package alma.valuetypes;

import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.obsprep.util.UserSensitivityUnitMap;

/**
 * A sensitivity that may also be shown as a brightness temperature (K, mK) for a beam size at
 * an observing frequency.
 */
public class UserSensitivity extends Sensitivity implements UserUnitValueUnitPair<Sensitivity> {

    /**
     * The flux user units reuse the model unit strings, so the same text names a unit in both
     * lists.
     */
    public static final String USERUNIT_JY = UNIT_JY;
    public static final String USERUNIT_MJY = UNIT_MJY;
    public static final String USERUNIT_UJY = UNIT_UJY;
    public static final String USERUNIT_K = "K";
    public static final String USERUNIT_MK = "mK";

    /** Model units, smallest first. */
    private static final String[] MODEL_UNITS = { UNIT_UJY, UNIT_MJY, UNIT_JY };
    /**
     * The flux units come first and then the temperature units, each group smallest first.
     */
    private static final String[] USER_UNITS = { USERUNIT_UJY, USERUNIT_MJY, USERUNIT_JY, USERUNIT_MK, USERUNIT_K };

    /**
     * The unit shown to the user, which can differ from the stored unit; setUserUnit accepts only
     * units the unit map knows.
     */
    private String userUnit;
    /**
     * Null until set; while it is null, the map's factor for K and mK is NaN.
     */
    private UserAngle beamsize;
    private UserSensitivityUnitMap unitMap;
    private final UserUnitHelper uuhelper;

    /**
     * The unit map is built before uuhelper exists, which is why unitMapUpdated checks uuhelper
     * for null.
     */
    protected UserSensitivity() {
        unitMap().acceptNonModelUnits();
        uuhelper = new UserUnitHelper(this);
    }

    public static UserSensitivity createUserSensitivity() {
        UserSensitivity s = new UserSensitivity();
        s.initAsNew();
        return s;
    }

    /** Content and unit are stored as given, like createUserFrequency. */
    public static UserSensitivity createUserSensitivity(double content, String unit) {
        UserSensitivity s = createUserSensitivity();
        s.setContentAndUnit(content, unit);
        return s;
    }

    @Override
    protected void initAsNew() {
        super.initAsNew();
        // Goes through the checking setter, so a default unit that the map does not know throws
        // IllegalArgumentException.
        setUserUnit(defaultUnit());
    }

    @Override
    public synchronized UserSensitivityUnitMap unitMap() {
        // Created on first use under this object's lock, and this is the only place the field is
        // assigned, so each instance gets a single map.
        if (unitMap == null) {
            unitMap = new UserSensitivityUnitMap(this);
        }
        return unitMap;
    }

    public UserAngle getBeamsize() {
        return beamsize;
    }

    public void setBeamsize(UserAngle beamsize) {
        this.beamsize = beamsize;
        // The map is told to update so that the K and mK factors follow the new beam size.
        unitMap().updateUnitMap();
    }

    public Frequency getObservingFrequency() {
        // The frequency lives in the unit map, not in a field of this object.
        return unitMap().gettrueObservingFrequency();
    }

    public void setObservingFrequency(Frequency observingFrequency) {
        unitMap().setObservingFrequency(observingFrequency);
    }

    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject source, Copier copier) throws CopyException {
        super.initAttribsAndPartsFrom(source, copier);
        UserSensitivity s = (UserSensitivity) source;
        // Copied straight into the field, skipping the check in setUserUnit.
        userUnit = s.userUnit;
        // Both dependees are replaced between suspend and resume, so the map's updater is paused
        // while they change one after the other. Each is deep copied, so the copy shares no beam
        // size or frequency with the source.
        unitMap().suspendUnitMapUpdater();
        setBeamsize(s.beamsize == null ? null : s.beamsize.deepCopy());
        Frequency f = s.getObservingFrequency();
        setObservingFrequency(f == null ? null : f.deepCopy());
        unitMap().resumeUnitMapUpdater();
    }

    @Override
    public UserSensitivity deepCopy() {
        // The cast requires the inherited deepCopy to produce a UserSensitivity.
        return (UserSensitivity) super.deepCopy();
    }

    @Override
    public String[] getKnownModelUnits() {
        return MODEL_UNITS;
    }

    @Override
    public String[] getKnownUserUnits() {
        return USER_UNITS;
    }

    @Override
    public String getUserUnit() {
        return userUnit;
    }

    /** Refuses a unit that the unit map does not know with an IllegalArgumentException. */
    @Override
    public void setUserUnit(String userUnit) {
        // Asks this object's unit map, to which the UserSensitivityUnitMap constructor adds K and
        // mK.
        if (!unitMap().isKnownUnit(userUnit)) {
            throw new IllegalArgumentException("Unknown user unit for a sensitivity: " + userUnit);
        }
        this.userUnit = userUnit;
    }

    @Override
    public String getFriendlyUnit() {
        return uuhelper.getFriendlyUnit();
    }

    @Override
    public double getContentInUnits(String unit) {
        // Conversions are answered by the helper rather than by the inherited model-unit
        // conversion.
        return uuhelper.getContentInUnits(unit);
    }

    @Override
    public double getUserContent() {
        return uuhelper.getUserContent();
    }

    @Override
    public void setUserContent(double content) {
        uuhelper.setUserContent(content);
    }

    @Override
    public void setUserContent(double content, String unit) {
        uuhelper.setUserContent(content, unit);
    }

    @Override
    public String gettrueUserUnit() {
        return uuhelper.gettrueUserUnit();
    }

    @Override
    public String[] getUserUnitList() {
        return uuhelper.getUserUnitList();
    }

    @Override
    public void setUserUnitList(String[] unitList) {
        uuhelper.setUserUnitList(unitList);
    }

    @Override
    public void convertToUserUnit(String newUserUnit) {
        uuhelper.convertToUserUnit(newUserUnit);
    }

    @Override
    public boolean isModelUnit(String unit) {
        return uuhelper.isModelUnit(unit);
    }

    @Override
    public void dependeeChanged() {
        uuhelper.dependeeChanged();
    }

    @Override
    public void unitMapUpdated() {
        // uuhelper is null only while the constructor is still building the unit map.
        if (uuhelper != null) {
            uuhelper.unitMapUpdated();
        }
    }

    @Override
    public boolean inModelUnit() {
        // Answers for the user unit, not for the unit the content is stored in.
        return isModelUnit(getUserUnit());
    }
}

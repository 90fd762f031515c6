/*
 * Adds a user unit to Frequency and keeps it in a UserFrequencyT binding bean beside the
 * frequency. createUserFrequency wraps a fresh bean and initialises the object as new. setUserUnit
 * checks the unit against the frequency's unit map before it writes the bean. A deep copy lets
 * Frequency copy its own state first, then takes the bean that the copier returns for the source's
 * bean.
 */
package alma.valuetypes.data;

import alma.entity.xmlbinding.valuetypes.UserFrequencyT;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.valuetypes.Frequency;
import alma.valuetypes.UserFrequency;

/**
 * The data of a UserFrequency: a Frequency plus the user unit, held in its binding bean.
 */
public abstract class UserFrequencyData extends Frequency {

    /**
     * The first four user units are Frequency's own model units under a second name; the two speed
     * units are open to a user only.
     */
    public static final String USERUNIT_HZ = UNIT_HZ;
    public static final String USERUNIT_KHZ = UNIT_KHZ;
    public static final String USERUNIT_MHZ = UNIT_MHZ;
    public static final String USERUNIT_GHZ = UNIT_GHZ;
    public static final String USERUNIT_M_S = "m/s";
    public static final String USERUNIT_KM_S = "km/s";

    private UserFrequencyT xmlData;

    protected UserFrequencyData(UserFrequencyT xmlData) {
        this.xmlData = xmlData;
    }

    public static UserFrequency createUserFrequency() {
        UserFrequency userFrequency = new UserFrequency(new UserFrequencyT());
        ((UserFrequencyData) userFrequency).initAsNew();
        return userFrequency;
    }

    public String getUserUnit() {
        return xmlData.getUserUnit();
    }

    /** Refuses a unit that the unit map does not know with an IllegalArgumentException. */
    public void setUserUnit(String userUnit) {
        // The check runs before the write, so a refused unit leaves the stored user unit
        // unchanged.
        if (!unitMap().isKnownUnit(userUnit)) {
            throw new IllegalArgumentException("Unknown user unit for a frequency: " + userUnit);
        }
        xmlData.setUserUnit(userUnit);
    }

    @Override
    public UserFrequency deepCopy() {
        return (UserFrequency) super.deepCopy();
    }

    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject source, Copier copier) throws CopyException {
        super.initAttribsAndPartsFrom(source, copier);
        xmlData = (UserFrequencyT) copier.copyBean(((UserFrequencyData) source).xmlData, (UserFrequencyData) source, this);
    }
}

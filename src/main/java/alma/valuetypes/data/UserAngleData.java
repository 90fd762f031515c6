/*
 * Adds a user unit to Angle and keeps it in a UserAngleT binding bean beside the angle.
 * createUserAngle wraps a fresh bean and initialises the object as new. setUserUnit checks the
 * unit against the angle's unit map before it writes the bean. A deep copy lets Angle copy its own
 * state first, then takes the bean that the copier returns for the source's bean.
 */
package alma.valuetypes.data;

import alma.entity.xmlbinding.valuetypes.UserAngleT;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.valuetypes.Angle;
import alma.valuetypes.UserAngle;

/**
 * The data of a UserAngle: an Angle plus the user unit, held in its binding bean.
 */
public abstract class UserAngleData extends Angle {

    /**
     * The first five user units are Angle's own model units under a second name; the last two are
     * units only a user may pick.
     */
    public static final String USERUNIT_MAS = UNIT_MAS;
    public static final String USERUNIT_ARCSEC = UNIT_ARCSEC;
    public static final String USERUNIT_ARCMIN = UNIT_ARCMIN;
    public static final String USERUNIT_DEG = UNIT_DEG;
    public static final String USERUNIT_RAD = UNIT_RAD;
    public static final String USERUNIT_H = "h";
    public static final String USERUNIT_FRACTION_OF_MAIN_BEAM = "fraction of main beam";

    private UserAngleT xmlData;

    protected UserAngleData(UserAngleT xmlData) {
        this.xmlData = xmlData;
    }

    public static UserAngle createUserAngle() {
        UserAngle userAngle = new UserAngle(new UserAngleT());
        ((UserAngleData) userAngle).initAsNew();
        return userAngle;
    }

    public String getUserUnit() {
        return xmlData.getUserUnit();
    }

    /** Refuses a unit that the unit map does not know with an IllegalArgumentException. */
    public void setUserUnit(String userUnit) {
        // The check runs before the write, so a refused unit leaves the stored user unit as it
        // was.
        if (!unitMap().isKnownUnit(userUnit)) {
            throw new IllegalArgumentException("Unknown user unit for an angle: " + userUnit);
        }
        xmlData.setUserUnit(userUnit);
    }

    @Override
    public UserAngle deepCopy() {
        return (UserAngle) super.deepCopy();
    }

    @Override
    protected void initAttribsAndPartsFrom(IBusinessObject source, Copier copier) throws CopyException {
        super.initAttribsAndPartsFrom(source, copier);
        xmlData = (UserAngleT) copier.copyBean(((UserAngleData) source).xmlData, (UserAngleData) source, this);
    }
}

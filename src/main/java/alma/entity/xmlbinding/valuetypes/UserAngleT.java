package alma.entity.xmlbinding.valuetypes;

/**
 * The XML binding of the user-unit part of a UserAngle: the unit it is shown in.
 */
public class UserAngleT implements java.io.Serializable {

    /**
     * Null until set. The setter accepts any string, whether it names a known unit or not.
     */
    private String _userUnit;

    public UserAngleT() {
        super();
    }

    public java.lang.String getUserUnit() { return this._userUnit; }

    public void setUserUnit(java.lang.String userUnit) { this._userUnit = userUnit; }
}

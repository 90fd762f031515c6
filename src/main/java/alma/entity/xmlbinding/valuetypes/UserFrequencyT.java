package alma.entity.xmlbinding.valuetypes;

/**
 * The XML binding of the user-unit part of a UserFrequency: the unit it is shown in.
 */
public class UserFrequencyT implements java.io.Serializable {

    /**
     * Null until set. The setter accepts any string, whether it names a known unit or not.
     */
    private String _userUnit;

    public UserFrequencyT() {
        super();
    }

    public java.lang.String getUserUnit() { return this._userUnit; }

    public void setUserUnit(java.lang.String userUnit) { this._userUnit = userUnit; }
}

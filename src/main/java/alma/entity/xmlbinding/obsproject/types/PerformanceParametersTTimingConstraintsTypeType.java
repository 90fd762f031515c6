/*
 * Defines the two timing-constraint kinds as shared constants, each holding its schema string
 * exactly as written, spaces included. A lookup table filled once when the class loads lets
 * valueOf turn such a string back into the matching constant. readResolve routes deserialized
 * instances through the same lookup.
 */
package alma.entity.xmlbinding.obsproject.types;

import java.util.Hashtable;

/**
 * Class PerformanceParametersTTimingConstraintsTypeType.
 */
public class PerformanceParametersTTimingConstraintsTypeType implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    public static final PerformanceParametersTTimingConstraintsTypeType MULTIPLEVISITS = new PerformanceParametersTTimingConstraintsTypeType("multiple visits");

    public static final PerformanceParametersTTimingConstraintsTypeType CONTINUOUSMONITORING = new PerformanceParametersTTimingConstraintsTypeType("continuous monitoring");

    /**
     * Declared after both constants so that init sees them already built. Moved above them, init
     * would pass null to Hashtable.put, which throws.
     */
    private static java.util.Hashtable _memberTable = init();

    private java.lang.String stringValue = null;


      //----------------/
     //- Constructors -/
    //----------------/

    private PerformanceParametersTTimingConstraintsTypeType(final java.lang.String value) {
        super();
        this.stringValue = value;
    }


      //-----------/
     //- Methods -/
    //-----------/

    private static java.util.Hashtable init()
    {
        Hashtable members = new Hashtable();
        // The keys must equal the constructor strings, or valueOf(toString()) would fail for that
        // constant.
        members.put("multiple visits", MULTIPLEVISITS);
        members.put("continuous monitoring", CONTINUOUSMONITORING);
        return members;
    }

    /**
     * Keeps == against the constants true after Java serialization.
     */
    private java.lang.Object readResolve()
    {
        return valueOf(this.stringValue);
    }

    @Override
    public java.lang.String toString()
    {
        return this.stringValue;
    }

    public static alma.entity.xmlbinding.obsproject.types.PerformanceParametersTTimingConstraintsTypeType valueOf(final java.lang.String string)
    {
        java.lang.Object obj = null;
        if (string != null) {
            // Matching is exact: "multiple visits" maps to MULTIPLEVISITS, while "multiple-visits"
            // or "Multiple Visits" yields null here.
            obj = _memberTable.get(string);
        }
        // A null argument also lands here, so the message reads 'null' is not valid.
        if (obj == null) {
            String err = "'" + string + "' is not a valid PerformanceParametersTTimingConstraintsTypeType";
            throw new IllegalArgumentException(err);
        }
        return (PerformanceParametersTTimingConstraintsTypeType) obj;
    }

}

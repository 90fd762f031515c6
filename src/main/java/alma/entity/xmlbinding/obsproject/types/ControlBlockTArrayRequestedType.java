/*
 * Defines a closed set of four array kinds, each a shared constant that holds its exact schema
 * string. valueOf maps a string back to its constant through a table built once at class load.
 * toString gives the same string back. The constructor is private, so no other instances are
 * created and these constants can be compared with ==.
 */
package alma.entity.xmlbinding.obsproject.types;

import java.util.Hashtable;

/**
 * Class ControlBlockTArrayRequestedType.
 */
public class ControlBlockTArrayRequestedType implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    public static final ControlBlockTArrayRequestedType TWELVE_M = new ControlBlockTArrayRequestedType("TWELVE-M");

    public static final ControlBlockTArrayRequestedType SEVEN_M = new ControlBlockTArrayRequestedType("SEVEN-M");

    public static final ControlBlockTArrayRequestedType TP_ARRAY = new ControlBlockTArrayRequestedType("TP-Array");

    public static final ControlBlockTArrayRequestedType ACA = new ControlBlockTArrayRequestedType("ACA");

    /**
     * Must stay below the four constants because static fields initialise in textual order. If it
     * were placed above them, init would see null constants and Hashtable.put would throw
     * NullPointerException.
     */
    private static java.util.Hashtable _memberTable = init();

    private java.lang.String stringValue = null;


      //----------------/
     //- Constructors -/
    //----------------/

    private ControlBlockTArrayRequestedType(final java.lang.String value) {
        super();
        this.stringValue = value;
    }


      //-----------/
     //- Methods -/
    //-----------/

    private static java.util.Hashtable init()
    {
        Hashtable members = new Hashtable();
        members.put("TWELVE-M", TWELVE_M);
        members.put("SEVEN-M", SEVEN_M);
        members.put("TP-Array", TP_ARRAY);
        members.put("ACA", ACA);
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

    public static alma.entity.xmlbinding.obsproject.types.ControlBlockTArrayRequestedType valueOf(final java.lang.String string)
    {
        java.lang.Object obj = null;
        if (string != null) {
            // The lookup is exact and case-sensitive: "TP-Array" gives TP_ARRAY, but "tp-array" or
            // "TP-ARRAY" finds nothing.
            obj = _memberTable.get(string);
        }
        // Catches both a null argument and an unknown string, so valueOf never returns null.
        if (obj == null) {
            String err = "'" + string + "' is not a valid ControlBlockTArrayRequestedType";
            throw new IllegalArgumentException(err);
        }
        return (ControlBlockTArrayRequestedType) obj;
    }

}

/*
 * Models a closed set of three language values, each a shared constant pairing an int code (0, 1
 * or 2) with a lowercase string. A static table keyed by that string backs lookup in valueOf,
 * listing in enumerate, and the mapping of deserialized copies back to the shared constants.
 */
package alma.maci.containerconfig.types;

import java.util.Hashtable;

/**
 * Class ContainerImplLangType.
 */
public class ContainerImplLangType implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * java type
     */
    public static final int JAVA_TYPE = 0;

    /**
     * java instance
     */
    public static final ContainerImplLangType JAVA = new ContainerImplLangType(JAVA_TYPE, "java");

    /**
     * cpp type
     */
    public static final int CPP_TYPE = 1;

    /**
     * cpp instance
     */
    public static final ContainerImplLangType CPP = new ContainerImplLangType(CPP_TYPE, "cpp");

    /**
     * py type
     */
    public static final int PY_TYPE = 2;

    /**
     * py instance
     */
    public static final ContainerImplLangType PY = new ContainerImplLangType(PY_TYPE, "py");

    /**
     * Field _memberTable
     */
    private static java.util.Hashtable _memberTable = init();

    /**
     * Field type
     */
    private int type = -1;

    /**
     * Field stringValue
     */
    private java.lang.String stringValue = null;


      //----------------/
     //- Constructors -/
    //----------------/

    private ContainerImplLangType(final int type, final java.lang.String value) {
        // Private, so JAVA, CPP and PY are the only instances and can be compared with ==.
        super();
        this.type = type;
        this.stringValue = value;
    } //-- alma.maci.containerconfig.types.ContainerImplLangType(int, java.lang.String)


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method enumerate
     */
    public static java.util.Enumeration enumerate()
    {
        // Elements come in the Hashtable's own order, which need not match declaration order.
        return _memberTable.elements();
    } //-- java.util.Enumeration enumerate() 

    /**
     * Method getType
     */
    public int getType()
    {
        return this.type;
    } //-- int getType() 

    /**
     * Method init
     */
    private static java.util.Hashtable init()
    {
        // This runs during static initialization after the three constants are built; if
        // _memberTable were declared above them, put would receive null and Hashtable would throw
        // NullPointerException.
        Hashtable members = new Hashtable();
        members.put("java", JAVA);
        members.put("cpp", CPP);
        members.put("py", PY);
        return members;
    } //-- java.util.Hashtable init() 

    /**
     * Method readResolve
     */
    private java.lang.Object readResolve()
    {
        // Deserialization would otherwise create a new object unequal by == to the constant; an
        // unknown string makes valueOf throw here.
        return valueOf(this.stringValue);
    } //-- java.lang.Object readResolve() 

    /**
     * Method toString
     */
    @Override
    public java.lang.String toString()
    {
        return this.stringValue;
    } //-- java.lang.String toString() 

    /**
     * Method valueOf
     * 
     * @param string
     */
    public static alma.maci.containerconfig.types.ContainerImplLangType valueOf(final java.lang.String string)
    {
        // Lookup is exact and case-sensitive: "cpp" gives CPP (type 1), while "CPP" or null throws
        // IllegalArgumentException.
        java.lang.Object obj = null;
        if (string != null) {
            obj = _memberTable.get(string);
        }
        if (obj == null) {
            String err = "'" + string + "' is not a valid ContainerImplLangType";
            throw new IllegalArgumentException(err);
        }
        return (ContainerImplLangType) obj;
    } //-- alma.maci.containerconfig.types.ContainerImplLangType valueOf(java.lang.String) 

}

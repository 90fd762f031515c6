/*
 * Type-safe enumeration of the implementation languages a HierarchicalComponent can name, built
 * the same way as the ComponentInfo variant but as a separate type, so values of the two can't be
 * mixed. Three constants pair an int code with an XML string, a static table maps each string to
 * its constant, and valueOf, toString and readResolve use that table to keep exactly one instance
 * per value.
 */
package alma.maci.componentconfig.hierarchicalcomponent.types;

import java.util.Hashtable;

@SuppressWarnings("unchecked")
public class HierarchicalComponentImplLangType implements java.io.Serializable {
    
    public static final int JAVA_TYPE = 0;
    public static final HierarchicalComponentImplLangType JAVA = new HierarchicalComponentImplLangType(JAVA_TYPE, "java");
    
    public static final int CPP_TYPE = 1;
    public static final HierarchicalComponentImplLangType CPP = new HierarchicalComponentImplLangType(CPP_TYPE, "cpp");
    
    public static final int PY_TYPE = 2;
    public static final HierarchicalComponentImplLangType PY = new HierarchicalComponentImplLangType(PY_TYPE, "py");
    
    /**
     * -1 and null are only field defaults; the private constructor, the sole one, overwrites both
     * for each of the three constants.
     */
    private int type = -1;
    
    private java.lang.String stringValue = null;
    
    /**
     * Static fields initialize in text order, so this line must follow JAVA, CPP and PY or init
     * would put null values in the table.
     */
    private static java.util.Hashtable _memberTable = init();
    
    private HierarchicalComponentImplLangType(int type, java.lang.String value) {
        super();
        this.type = type;
        this.stringValue = value;
    }
    
    
    /**
     * Values come out in Hashtable order, which need not follow the JAVA_TYPE, CPP_TYPE, PY_TYPE
     * numbering.
     */
    public static java.util.Enumeration enumerate() {
        return _memberTable.elements();
    }
    
    public int getType() {
        return this.type;
    }
    
    
    private static java.util.Hashtable init() {
        Hashtable members = new Hashtable();
        members.put("java", JAVA);
        members.put("cpp", CPP);
        members.put("py", PY);
        return members;
    }
    
    
    /**
     * A deserialized PY copy carries the string "py", which valueOf turns back into the existing
     * PY constant.
     */
    private java.lang.Object readResolve() {
        return valueOf(this.stringValue);
    }
    
    
    public java.lang.String toString() {
        return this.stringValue;
    }
    
    
    /**
     * Lookup is exact and case-sensitive: "py" gives PY, while "Py", "" or null throw
     * IllegalArgumentException with the rejected text quoted.
     */
    public static HierarchicalComponentImplLangType valueOf(java.lang.String string) {
        java.lang.Object obj = null;
        if (string != null) obj = _memberTable.get(string);
        if (obj == null) {
            String err = "'" + string + "' is not a valid HierarchicalComponentImplLangType";
            throw new IllegalArgumentException(err);
        }
        return (HierarchicalComponentImplLangType)obj;
    }
    
}

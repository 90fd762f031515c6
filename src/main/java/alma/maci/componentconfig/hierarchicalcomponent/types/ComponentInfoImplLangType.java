/*
 * Type-safe enumeration of the implementation languages a ComponentInfo can name, made of three
 * shared instances keyed by the strings "java", "cpp" and "py". valueOf maps a string to its
 * instance through a static table, toString maps back, and readResolve sends deserialized copies
 * through valueOf so each value stays a single instance that == can compare.
 */
package alma.maci.componentconfig.hierarchicalcomponent.types;

import java.util.Hashtable;

@SuppressWarnings("unchecked")
public class ComponentInfoImplLangType implements java.io.Serializable {
    
    public static final int JAVA_TYPE = 0;
    public static final ComponentInfoImplLangType JAVA = new ComponentInfoImplLangType(JAVA_TYPE, "java");
    
    public static final int CPP_TYPE = 1;
    public static final ComponentInfoImplLangType CPP = new ComponentInfoImplLangType(CPP_TYPE, "cpp");
    
    public static final int PY_TYPE = 2;
    public static final ComponentInfoImplLangType PY = new ComponentInfoImplLangType(PY_TYPE, "py");
    
    private int type = -1;
    
    private java.lang.String stringValue = null;
    
    /**
     * This must stay below the three constants: static fields initialize in text order, so moving
     * it above them would make init store null values.
     */
    private static java.util.Hashtable _memberTable = init();
    
    private ComponentInfoImplLangType(int type, java.lang.String value) {
        super();
        this.type = type;
        this.stringValue = value;
    }
    
    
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
     * Deserialization would otherwise create a second CPP object; resolving "cpp" through valueOf
     * hands back the existing CPP constant instead.
     */
    private java.lang.Object readResolve() {
        return valueOf(this.stringValue);
    }
    
    
    public java.lang.String toString() {
        return this.stringValue;
    }
    
    
    /**
     * Lookup is exact and case-sensitive: "java" gives JAVA, while "Java", "" or null throw
     * IllegalArgumentException with the rejected text quoted.
     */
    public static ComponentInfoImplLangType valueOf(java.lang.String string) {
        java.lang.Object obj = null;
        if (string != null) obj = _memberTable.get(string);
        if (obj == null) {
            String err = "'" + string + "' is not a valid ComponentInfoImplLangType";
            throw new IllegalArgumentException(err);
        }
        return (ComponentInfoImplLangType)obj;
    }
    
}

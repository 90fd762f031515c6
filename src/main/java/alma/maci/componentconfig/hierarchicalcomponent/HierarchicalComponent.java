/*
 * Holds a component's configuration plus an ordered list of nested ComponentInfo entries, as a
 * bean that Castor maps to and from XML. Its scalar fields mirror ComponentInfo, including the
 * presence flags that the primitive setters raise and the delete methods clear. The E methods form
 * the list interface: add, insert, replace, remove, clear, count, enumerate and copy out to an
 * array. marshal, unmarshalHierarchicalComponent and validate move the whole object, entries
 * included, through Castor.
 */
package alma.maci.componentconfig.hierarchicalcomponent;

import alma.maci.componentconfig.hierarchicalcomponent.types.HierarchicalComponentImplLangType;

import java.util.ArrayList;

public class HierarchicalComponent implements java.io.Serializable {
    
    private String _name;
    private String _code;
    private String _type;
    private String _container;
    private boolean _default = false;
    private boolean _has_default;
    private boolean _autostart = false;
    private boolean _has_autostart;
    private int _keepAliveTime = 0;
    private boolean _has_keepAliveTime;
    private HierarchicalComponentImplLangType _implLang;
    private java.lang.Object _base;
    private java.lang.Object _lang;
    private java.lang.Object _space;
    /**
     * The list is raw, so entries go in as ComponentInfo through the typed methods and are cast
     * back to ComponentInfo on every read.
     */
    private java.util.ArrayList _eList;
    
    
    public HierarchicalComponent() {
        super();
        // Creating the list here means no E method ever meets a null list, and a new object
        // reports a count of 0.
        _eList = new ArrayList();
    } 
    
    
    public void addE(ComponentInfo vE)
        throws java.lang.IndexOutOfBoundsException {
        _eList.add(vE);
    }
    
    
    /**
     * Inserts at index and shifts later entries right; ArrayList throws IndexOutOfBoundsException
     * for an index below 0 or above the current count, so index equal to the count appends.
     */
    public void addE(int index, ComponentInfo vE)
        throws java.lang.IndexOutOfBoundsException {
        _eList.add(index, vE);
    }
    
    
    public void clearE() {
        _eList.clear();
    }
    
    
    public void deleteAutostart() { this._has_autostart= false; }
    
      
    public void deleteDefault() { this._has_default= false; }
    
      
    public void deleteKeepAliveTime() { this._has_keepAliveTime= false; }
    
    
    /**
     * Adapts the list's iterator to the older Enumeration interface; it walks the live list, not a
     * copy.
     */
    public java.util.Enumeration enumerateE() {
        return new org.exolab.castor.util.IteratorEnumeration(_eList.iterator());
    }
    
    
    public boolean getAutostart() { return this._autostart; }
    
    
    public java.lang.Object getBase() { return this._base; }
    
    
    public java.lang.String getCode() { return this._code; }
    
    
    public java.lang.String getContainer() { return this._container; }
    
    
    public boolean getDefault() { return this._default; }
    
    
    /**
     * The explicit check rejects negative indexes, and an index equal to the count passes it but
     * is then rejected by ArrayList.get.
     */
    public ComponentInfo getE(int index)
        throws java.lang.IndexOutOfBoundsException {
        if ((index < 0) || (index > _eList.size())) {
            throw new IndexOutOfBoundsException();
        }
        return (ComponentInfo) _eList.get(index);
    }
    
    
    /**
     * Copies the entries into a new array, so resizing or reassigning array slots doesn't touch
     * the list, though the ComponentInfo objects themselves are shared; with no entries the result
     * is an empty array, not null.
     */
    public ComponentInfo[] getE() {
        int size = _eList.size();
        ComponentInfo[] mArray = new ComponentInfo[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (ComponentInfo) _eList.get(index);
        }
        return mArray;
    }
    
    
    public int getECount() {
        return _eList.size();
    }
    
    
    public HierarchicalComponentImplLangType getImplLang() { return this._implLang; }
    
    
    public int getKeepAliveTime() { return this._keepAliveTime; }
    
    
    public java.lang.Object getLang() { return this._lang; }
    
    
    public java.lang.String getName() { return this._name; }
    
    
    public java.lang.Object getSpace() { return this._space; }
    
    
    public java.lang.String getType() { return this._type; }
    
    
    public boolean hasAutostart() { return this._has_autostart; }
    
    
    public boolean hasDefault() { return this._has_default; }
    
    
    public boolean hasKeepAliveTime() { return this._has_keepAliveTime; }
    
    
    public boolean isValid() {
        try {
            validate();
        }
        catch (org.exolab.castor.xml. ValidationException vex) {
            return false;
        }
        return true;
    }
    
    
    public void marshal(java.io.Writer out)
        throws org.exolab.castor.xml. MarshalException,
            org.exolab.castor.xml.ValidationException {
        
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    }
    
    
    public void marshal(org.xml.sax.ContentHandler handler)
        throws java.io.IOException, org.exolab.castor.xml. MarshalException,
            org.exolab.castor.xml.ValidationException {
        
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    }
    
    
    /**
     * Removes the first entry equal to vE; ComponentInfo doesn't override equals, so a match means
     * the same instance, and false comes back when none matched.
     */
    public boolean removeE(ComponentInfo vE) {
        boolean removed = _eList.remove(vE);
        return removed;
    }
    
    
    public void setAutostart(boolean autostart) {
        this._autostart = autostart;
        this._has_autostart = true;
    }
    
    
    public void setBase(java.lang.Object base) {
        this._base = base;
    }
    
    
    public void setCode(java.lang.String code) {
        this._code = code;
    }
    
    
    public void setContainer(java.lang.String container) {
        this._container = container;
    }
    
    
    /**
     * The parameter shares the field's name, so the this. prefix is what makes the assignment
     * reach the field.
     */
    public void setDefault(boolean _default) {
        this._default = _default;
        this._has_default = true;
    }
    
    
    /**
     * Replaces an existing entry in place, leaving the count unchanged; an index equal to the
     * count passes the check here and is then rejected by ArrayList.set.
     */
    public void setE(int index, ComponentInfo vE)
        throws java.lang.IndexOutOfBoundsException {
        if ((index < 0) || (index > _eList.size())) {
            throw new IndexOutOfBoundsException();
        }
        _eList.set(index, vE);
    }
    
    
    /**
     * Replaces the whole list: it is cleared first and refilled in array order, so an empty array
     * leaves no entries, and a null array throws on eArray.length after the list was already
     * cleared.
     */
    public void setE(ComponentInfo[] eArray) {
        _eList.clear();
        for (int i = 0; i < eArray.length; i++) {
            _eList.add(eArray[i]);
        }
    }
    
    
    public void setImplLang(HierarchicalComponentImplLangType implLang) {
        this._implLang = implLang;
    }
    
    
    public void setKeepAliveTime(int keepAliveTime) {
        this._keepAliveTime = keepAliveTime;
        this._has_keepAliveTime = true;
    }
    
    
    public void setLang(java.lang.Object lang) {
        this._lang = lang;
    }
    
    
    public void setName(java.lang.String name) {
        this._name = name;
    }
    
    
    public void setSpace(java.lang.Object space) {
        this._space = space;
    }
    
    
    public void setType(java.lang.String type) {
        this._type = type;
    }
    
    
    /**
     * Static factory: Castor reads the XML, nested entries included, and the result is cast back
     * to this class; parse and validation problems surface as the declared exceptions.
     */
    public static alma.maci.componentconfig.hierarchicalcomponent.HierarchicalComponent unmarshalHierarchicalComponent(
            java.io.Reader reader) throws 
                org.exolab.castor.xml. MarshalException,
                org.exolab.castor.xml.ValidationException {
        
        return (alma.maci.componentconfig.hierarchicalcomponent.HierarchicalComponent) org.exolab.castor.xml.Unmarshaller.unmarshal(alma.maci.componentconfig.hierarchicalcomponent.HierarchicalComponent.class, reader);
    }
    
    
    public void validate() throws org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }
    
}

/*
 * Holds one component's configuration as a bean that Castor maps to and from XML: strings for
 * name, code, type and container, an implementation-language enum, three untyped object slots, and
 * three primitive settings each paired with a presence flag. The setters for those primitives
 * raise the flag and the delete methods lower it again, so callers can tell an explicit false or
 * zero from a value never given. marshal writes the object out, unmarshalComponentInfo builds one
 * from a reader, and validate or isValid run Castor's Validator over it.
 */
package alma.maci.componentconfig.hierarchicalcomponent;

import alma.maci.componentconfig.hierarchicalcomponent.types.ComponentInfoImplLangType;

public class ComponentInfo implements java.io.Serializable {
    
    private String _name;
    private String _code;
    private String _type;
    private String _container;
    /**
     * _default, _autostart and _keepAliveTime start at false, false and 0, and each _has_ flag
     * stays false until the matching setter runs, so a getter alone can't show whether the value
     * came from input.
     */
    private boolean _default = false;
    private boolean _has_default;
    private boolean _autostart = false;
    private boolean _has_autostart;
    private int _keepAliveTime = 0;
    private boolean _has_keepAliveTime;
    private ComponentInfoImplLangType _implLang;
    private java.lang.Object _base;
    private java.lang.Object _lang;
    private java.lang.Object _space;
    
    
    public ComponentInfo() {
        super();
    } 
    
    
    /**
     * Only the presence flag is cleared and the stored value stays, so after setAutostart(true)
     * then deleteAutostart(), hasAutostart is false but getAutostart still returns true.
     */
    public void deleteAutostart() { this._has_autostart= false; }
    
      
    public void deleteDefault() { this._has_default= false; }
    
      
    public void deleteKeepAliveTime() { this._has_keepAliveTime= false; }
    
    
    public boolean getAutostart() { return this._autostart; }
    
    
    public java.lang.Object getBase() { return this._base; }
    
    
    public java.lang.String getCode() { return this._code; }
    
    
    public java.lang.String getContainer() { return this._container; }
    
    
    public boolean getDefault() { return this._default; }
    
    
    public ComponentInfoImplLangType getImplLang() { return this._implLang; }
    
    
    public int getKeepAliveTime() { return this._keepAliveTime; }
    
    
    public java.lang.Object getLang() { return this._lang; }
    
    
    public java.lang.String getName() { return this._name; }
    
    
    public java.lang.Object getSpace() { return this._space; }
    
    
    public java.lang.String getType() { return this._type; }
    
    
    public boolean hasAutostart() { return this._has_autostart; }
    
    
    public boolean hasDefault() { return this._has_default; }
    
    
    public boolean hasKeepAliveTime() { return this._has_keepAliveTime; }
    
    
    /**
     * Turns the exception from validate into a boolean, so a failing check yields false instead of
     * propagating to the caller.
     */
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
     * Setting the value and the flag together is what lets hasAutostart report true even when
     * autostart is explicitly set to false.
     */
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
    
    
    public void setImplLang(ComponentInfoImplLangType implLang) {
        this._implLang = implLang;
    }
    
    
    /**
     * Any int is accepted, negatives included; the flag marks it as given, so hasKeepAliveTime
     * separates an explicit 0 from the 0 the field starts with.
     */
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
     * Static factory: Castor reads XML from the reader and the result is cast back to this class;
     * parse and validation problems surface as the declared exceptions.
     */
    public static alma.maci.componentconfig.hierarchicalcomponent.ComponentInfo unmarshalComponentInfo(
            java.io.Reader reader) throws 
                org.exolab.castor.xml. MarshalException,
                org.exolab.castor.xml.ValidationException {
        
        return (alma.maci.componentconfig.hierarchicalcomponent.ComponentInfo) org.exolab.castor.xml.Unmarshaller.unmarshal(alma.maci.componentconfig.hierarchicalcomponent.ComponentInfo.class, reader);
    }
    
    
    /**
     * A new Validator is built on each call, so no validation state carries over between calls.
     */
    public void validate() throws org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }
    
}

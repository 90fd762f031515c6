package alma.maci.containerconfig;

/**
 * Class DeployInfo.
 */
public class DeployInfo implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field _flags
     */
    private String _flags = "";

    /**
     * Field _host
     */
    private String _host;

    /**
     * Field _startOnDemand
     */
    private boolean _startOnDemand = false;

    /**
     * keeps track of state for field: _startOnDemand
     */
    private boolean _has_startOnDemand;

    /**
     * Field _typeModifiers
     */
    private String _typeModifiers;

    /**
     * Field _keepAliveTime
     */
    private int _keepAliveTime = -1;

    /**
     * keeps track of state for field: _keepAliveTime
     */
    private boolean _has_keepAliveTime;


      //----------------/
     //- Constructors -/
    //----------------/

    public DeployInfo() {
        super();
        // Repeats the "" initializer through the setter. flags has no has-flag, so an empty string
        // looks the same as one never set.
        setFlags("");
    }


      //-----------/
     //- Methods -/
    //-----------/

    public void deleteKeepAliveTime()
    {
        // Only the flag is cleared; getKeepAliveTime keeps returning the last value, -1 if never
        // set.
        this._has_keepAliveTime= false;
    } //-- void deleteKeepAliveTime() 

    /**
     * Only the flag is cleared; getStartOnDemand keeps returning the last value, false by default.
     */
    public void deleteStartOnDemand()
    {
        this._has_startOnDemand= false;
    } //-- void deleteStartOnDemand() 

    /**
     * Returns the value of field 'flags'.
     * 
     * @return the value of field 'Flags'.
     */
    public String getFlags()
    {
        return this._flags;
    } //-- String getFlags() 

    /**
     * Returns the value of field 'host'.
     * 
     * @return the value of field 'Host'.
     */
    public String getHost()
    {
        // No default: null until setHost is called.
        return this._host;
    } //-- String getHost() 

    /**
     * Returns the value of field 'keepAliveTime'.
     * 
     * @return the value of field 'KeepAliveTime'.
     */
    public int getKeepAliveTime()
    {
        return this._keepAliveTime;
    } //-- int getKeepAliveTime() 

    /**
     * Returns the value of field 'startOnDemand'.
     * 
     * @return the value of field 'StartOnDemand'.
     */
    public boolean getStartOnDemand()
    {
        return this._startOnDemand;
    } //-- boolean getStartOnDemand() 

    /**
     * Returns the value of field 'typeModifiers'.
     * 
     * @return the value of field 'TypeModifiers'.
     */
    public String getTypeModifiers()
    {
        // No default: null until setTypeModifiers is called.
        return this._typeModifiers;
    } //-- String getTypeModifiers() 

    /**
     * Method hasKeepAliveTime
     */
    public boolean hasKeepAliveTime()
    {
        // Needed to tell an explicit -1 from the initial -1 that getKeepAliveTime returns on a
        // fresh object.
        return this._has_keepAliveTime;
    } //-- boolean hasKeepAliveTime() 

    /**
     * Method hasStartOnDemand
     */
    public boolean hasStartOnDemand()
    {
        return this._has_startOnDemand;
    } //-- boolean hasStartOnDemand() 

    /**
     * Method isValid
     */
    public boolean isValid()
    {
        // A ValidationException becomes false; other exceptions still propagate to the caller.
        try {
            validate();
        }
        catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    } //-- boolean isValid() 

    /**
     * Method marshal
     * 
     * @param out
     */
    public void marshal(java.io.Writer out)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    } //-- void marshal(java.io.Writer) 

    /**
     * Method marshal
     * 
     * @param handler
     */
    public void marshal(org.xml.sax.ContentHandler handler)
        throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    } //-- void marshal(org.xml.sax.ContentHandler) 

    /**
     * Sets the value of field 'flags'.
     * 
     * @param flags the value of field 'flags'.
     */
    public void setFlags(String flags)
    {
        this._flags = flags;
    } //-- void setFlags(String) 

    /**
     * Sets the value of field 'host'.
     * 
     * @param host the value of field 'host'.
     */
    public void setHost(String host)
    {
        this._host = host;
    } //-- void setHost(String) 

    /**
     * Sets the value of field 'keepAliveTime'.
     * 
     * @param keepAliveTime the value of field 'keepAliveTime'.
     */
    public void setKeepAliveTime(int keepAliveTime)
    {
        this._keepAliveTime = keepAliveTime;
        this._has_keepAliveTime = true;
    } //-- void setKeepAliveTime(int) 

    /**
     * Sets the value of field 'startOnDemand'.
     * 
     * @param startOnDemand the value of field 'startOnDemand'.
     */
    public void setStartOnDemand(boolean startOnDemand)
    {
        this._startOnDemand = startOnDemand;
        this._has_startOnDemand = true;
    } //-- void setStartOnDemand(boolean) 

    /**
     * Sets the value of field 'typeModifiers'.
     * 
     * @param typeModifiers the value of field 'typeModifiers'.
     */
    public void setTypeModifiers(String typeModifiers)
    {
        this._typeModifiers = typeModifiers;
    } //-- void setTypeModifiers(String) 

    /**
     * Method unmarshalDeployInfo
     * 
     * @param reader
     */
    public static alma.maci.containerconfig.DeployInfo unmarshalDeployInfo(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // The cast holds because DeployInfo.class is the requested type. Parse and validation
        // failures arrive as the declared exceptions.
        return (alma.maci.containerconfig.DeployInfo) org.exolab.castor.xml.Unmarshaller.unmarshal(alma.maci.containerconfig.DeployInfo.class, reader);
    } //-- alma.maci.containerconfig.DeployInfo unmarshalDeployInfo(java.io.Reader) 

    /**
     * Method validate
     */
    public void validate()
        throws org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    } //-- void validate() 

}

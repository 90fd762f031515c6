package alma.maci.containerconfig;

/**
 * Class Container.
 */
public class Container implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field _implLang
     */
    private alma.maci.containerconfig.types.ContainerImplLangType _implLang;

    /**
     * Field _timeout
     */
    private double _timeout = 30.0D;

    /**
     * keeps track of state for field: _timeout
     */
    private boolean _has_timeout;

    /**
     * Field _useIFR
     */
    private boolean _useIFR = true;

    /**
     * keeps track of state for field: _useIFR
     */
    private boolean _has_useIFR;

    /**
     * Field _managerRetry
     */
    private int _managerRetry = 10;

    /**
     * keeps track of state for field: _managerRetry
     */
    private boolean _has_managerRetry;

    /**
     * Field _pingInterval
     */
    private int _pingInterval = 0;

    /**
     * keeps track of state for field: _pingInterval
     */
    private boolean _has_pingInterval;

    /**
     * Field _DALtype
     */
    private String _DALtype = "DAL";

    /**
     * Field _serverThreads
     */
    private int _serverThreads = 5;

    /**
     * keeps track of state for field: _serverThreads
     */
    private boolean _has_serverThreads;

    /**
     * Field _recovery
     */
    private boolean _recovery = true;

    /**
     * keeps track of state for field: _recovery
     */
    private boolean _has_recovery;

    /**
     * Field _autoload
     */
    private alma.maci.cdbtypes.Array _autoload;

    /**
     * Field _deployInfo
     */
    private alma.maci.containerconfig.DeployInfo _deployInfo;

    /**
     * Field _loggingConfig
     */
    private alma.maci.loggingconfig.LoggingConfig _loggingConfig;


      //----------------/
     //- Constructors -/
    //----------------/

    public Container() {
        // The field initializer already holds "DAL"; the constructor sets it again through the
        // setter. DALtype has no has-flag, so a caller cannot tell this default from a value set
        // explicitly.
        super();
        setDALtype("DAL");
    }


      //-----------/
     //- Methods -/
    //-----------/

    public void deleteManagerRetry()
    {
        // Clears only the has-flag and keeps the stored value. getManagerRetry keeps returning the
        // last value set, or 10 if none was, while hasManagerRetry reports false.
        this._has_managerRetry= false;
    } //-- void deleteManagerRetry() 

    /**
     * As with the other delete methods, the flag drops and the value stays. getPingInterval still
     * returns it, 0 by default.
     */
    public void deletePingInterval()
    {
        this._has_pingInterval= false;
    } //-- void deletePingInterval() 

    /**
     * Only the flag is cleared; getRecovery keeps returning the last value, true by default.
     */
    public void deleteRecovery()
    {
        this._has_recovery= false;
    } //-- void deleteRecovery() 

    /**
     * Only the flag is cleared; getServerThreads keeps returning the last value, 5 by default.
     */
    public void deleteServerThreads()
    {
        this._has_serverThreads= false;
    } //-- void deleteServerThreads() 

    /**
     * Only the flag is cleared; getTimeout keeps returning the last value, 30.0 by default.
     */
    public void deleteTimeout()
    {
        this._has_timeout= false;
    } //-- void deleteTimeout() 

    /**
     * Only the flag is cleared; getUseIFR keeps returning the last value, true by default.
     */
    public void deleteUseIFR()
    {
        this._has_useIFR= false;
    } //-- void deleteUseIFR() 

    /**
     * Returns the value of field 'autoload'.
     * 
     * @return the value of field 'Autoload'.
     */
    public alma.maci.cdbtypes.Array getAutoload()
    {
        return this._autoload;
    } //-- alma.maci.cdbtypes.Array getAutoload() 

    /**
     * Returns the value of field 'DALtype'.
     * 
     * @return the value of field 'DALtype'.
     */
    public String getDALtype()
    {
        return this._DALtype;
    } //-- String getDALtype() 

    /**
     * Returns the value of field 'deployInfo'.
     * 
     * @return the value of field 'DeployInfo'.
     */
    public alma.maci.containerconfig.DeployInfo getDeployInfo()
    {
        return this._deployInfo;
    } //-- alma.maci.containerconfig.DeployInfo getDeployInfo() 

    /**
     * Returns the value of field 'implLang'.
     * 
     * @return the value of field 'ImplLang'.
     */
    public alma.maci.containerconfig.types.ContainerImplLangType getImplLang()
    {
        // implLang, autoload, deployInfo and loggingConfig have no defaults and stay null until
        // their setters are called.
        return this._implLang;
    } //-- alma.maci.containerconfig.types.ContainerImplLangType getImplLang() 

    /**
     * Returns the value of field 'loggingConfig'.
     * 
     * @return the value of field 'LoggingConfig'.
     */
    public alma.maci.loggingconfig.LoggingConfig getLoggingConfig()
    {
        return this._loggingConfig;
    } //-- alma.maci.loggingconfig.LoggingConfig getLoggingConfig() 

    /**
     * Returns the value of field 'managerRetry'.
     * 
     * @return the value of field 'ManagerRetry'.
     */
    public int getManagerRetry()
    {
        // Returns 10 on a fresh object even though nothing was set; use hasManagerRetry to tell
        // the two apart.
        return this._managerRetry;
    } //-- int getManagerRetry() 

    /**
     * Returns the value of field 'pingInterval'.
     * 
     * @return the value of field 'PingInterval'.
     */
    public int getPingInterval()
    {
        return this._pingInterval;
    } //-- int getPingInterval() 

    /**
     * Returns the value of field 'recovery'.
     * 
     * @return the value of field 'Recovery'.
     */
    public boolean getRecovery()
    {
        return this._recovery;
    } //-- boolean getRecovery() 

    /**
     * Returns the value of field 'serverThreads'.
     * 
     * @return the value of field 'ServerThreads'.
     */
    public int getServerThreads()
    {
        return this._serverThreads;
    } //-- int getServerThreads() 

    /**
     * Returns the value of field 'timeout'.
     * 
     * @return the value of field 'Timeout'.
     */
    public double getTimeout()
    {
        return this._timeout;
    } //-- double getTimeout() 

    /**
     * Returns the value of field 'useIFR'.
     * 
     * @return the value of field 'UseIFR'.
     */
    public boolean getUseIFR()
    {
        return this._useIFR;
    } //-- boolean getUseIFR() 

    /**
     * Method hasManagerRetry
     */
    public boolean hasManagerRetry()
    {
        // True only after setManagerRetry and until deleteManagerRetry. A fresh object and one
        // given an explicit 10 return the same getter value, so this flag is the only way to tell
        // them apart.
        return this._has_managerRetry;
    } //-- boolean hasManagerRetry() 

    /**
     * Method hasPingInterval
     */
    public boolean hasPingInterval()
    {
        return this._has_pingInterval;
    } //-- boolean hasPingInterval() 

    /**
     * Method hasRecovery
     */
    public boolean hasRecovery()
    {
        return this._has_recovery;
    } //-- boolean hasRecovery() 

    /**
     * Method hasServerThreads
     */
    public boolean hasServerThreads()
    {
        return this._has_serverThreads;
    } //-- boolean hasServerThreads() 

    /**
     * Method hasTimeout
     */
    public boolean hasTimeout()
    {
        return this._has_timeout;
    } //-- boolean hasTimeout() 

    /**
     * Method hasUseIFR
     */
    public boolean hasUseIFR()
    {
        return this._has_useIFR;
    } //-- boolean hasUseIFR() 

    /**
     * Method isValid
     */
    public boolean isValid()
    {
        // Turns a ValidationException into false; any other exception thrown during validation
        // still propagates.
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
        // Castor's Marshaller writes this object as XML. It can also reject the object on
        // validation, hence ValidationException besides MarshalException.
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
     * Sets the value of field 'autoload'.
     * 
     * @param autoload the value of field 'autoload'.
     */
    public void setAutoload(alma.maci.cdbtypes.Array autoload)
    {
        this._autoload = autoload;
    } //-- void setAutoload(alma.maci.cdbtypes.Array) 

    /**
     * Sets the value of field 'DALtype'.
     * 
     * @param DALtype the value of field 'DALtype'.
     */
    public void setDALtype(String DALtype)
    {
        this._DALtype = DALtype;
    } //-- void setDALtype(String) 

    /**
     * Sets the value of field 'deployInfo'.
     * 
     * @param deployInfo the value of field 'deployInfo'.
     */
    public void setDeployInfo(alma.maci.containerconfig.DeployInfo deployInfo)
    {
        this._deployInfo = deployInfo;
    } //-- void setDeployInfo(alma.maci.containerconfig.DeployInfo) 

    /**
     * Sets the value of field 'implLang'.
     * 
     * @param implLang the value of field 'implLang'.
     */
    public void setImplLang(alma.maci.containerconfig.types.ContainerImplLangType implLang)
    {
        this._implLang = implLang;
    } //-- void setImplLang(alma.maci.containerconfig.types.ContainerImplLangType) 

    /**
     * Sets the value of field 'loggingConfig'.
     * 
     * @param loggingConfig the value of field 'loggingConfig'.
     */
    public void setLoggingConfig(alma.maci.loggingconfig.LoggingConfig loggingConfig)
    {
        this._loggingConfig = loggingConfig;
    } //-- void setLoggingConfig(alma.maci.loggingconfig.LoggingConfig) 

    /**
     * Sets the value of field 'managerRetry'.
     * 
     * @param managerRetry the value of field 'managerRetry'.
     */
    public void setManagerRetry(int managerRetry)
    {
        this._managerRetry = managerRetry;
        // The flag is set together with the value, and only setters set it, so has* reports true
        // only for values given through these setters.
        this._has_managerRetry = true;
    } //-- void setManagerRetry(int) 

    /**
     * Sets the value of field 'pingInterval'.
     * 
     * @param pingInterval the value of field 'pingInterval'.
     */
    public void setPingInterval(int pingInterval)
    {
        this._pingInterval = pingInterval;
        this._has_pingInterval = true;
    } //-- void setPingInterval(int) 

    /**
     * Sets the value of field 'recovery'.
     * 
     * @param recovery the value of field 'recovery'.
     */
    public void setRecovery(boolean recovery)
    {
        this._recovery = recovery;
        this._has_recovery = true;
    } //-- void setRecovery(boolean) 

    /**
     * Sets the value of field 'serverThreads'.
     * 
     * @param serverThreads the value of field 'serverThreads'.
     */
    public void setServerThreads(int serverThreads)
    {
        this._serverThreads = serverThreads;
        this._has_serverThreads = true;
    } //-- void setServerThreads(int) 

    /**
     * Sets the value of field 'timeout'.
     * 
     * @param timeout the value of field 'timeout'.
     */
    public void setTimeout(double timeout)
    {
        this._timeout = timeout;
        this._has_timeout = true;
    } //-- void setTimeout(double) 

    /**
     * Sets the value of field 'useIFR'.
     * 
     * @param useIFR the value of field 'useIFR'.
     */
    public void setUseIFR(boolean useIFR)
    {
        this._useIFR = useIFR;
        this._has_useIFR = true;
    } //-- void setUseIFR(boolean) 

    /**
     * Method unmarshalContainer
     * 
     * @param reader
     */
    public static alma.maci.containerconfig.Container unmarshalContainer(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // Castor's Unmarshaller returns Object; the cast holds because Container.class is the
        // requested type. Parse and validation failures arrive as the declared exceptions.
        return (alma.maci.containerconfig.Container) org.exolab.castor.xml.Unmarshaller.unmarshal(alma.maci.containerconfig.Container.class, reader);
    } //-- alma.maci.containerconfig.Container unmarshalContainer(java.io.Reader) 

    /**
     * Method validate
     */
    public void validate()
        throws org.exolab.castor.xml.ValidationException
    {
        // A new Validator is made on each call, so no state carries over between validations; any
        // rule broken surfaces as ValidationException.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    } //-- void validate() 

}

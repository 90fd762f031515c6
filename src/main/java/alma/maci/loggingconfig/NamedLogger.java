package alma.maci.loggingconfig;

/**
 * Class NamedLogger.
 */
public class NamedLogger extends alma.maci.loggingconfig.UnnamedLogger 
implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field _name
     */
    private String _name;


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Returns the value of field 'name'.
     * 
     * @return the value of field 'Name'.
     */
    public String getName()
    {
        return this._name;
    } //-- String getName() 

    /**
     * Sets the value of field 'name'.
     * 
     * @param name the value of field 'name'.
     */
    public void setName(String name)
    {
        // Any value, null included, is stored as given; nothing here checks it or keeps names
        // unique among loggers.
        this._name = name;
    } //-- void setName(String) 

}

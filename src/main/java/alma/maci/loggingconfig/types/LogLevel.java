/*
 * Models log levels as fixed instances keyed by their text, with VALUE_10 the only one. The
 * private constructor keeps other values from being built in code, and valueOf resolves a text
 * through the static table that init fills when the class loads.
 */
package alma.maci.loggingconfig.types;

import java.util.Hashtable;

/**
 * Class LogLevel.
 */
public class LogLevel implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * 10 instance
     */
    public static final LogLevel VALUE_10 = new LogLevel("10");

    /**
     * Field _memberTable
     */
    private static java.util.Hashtable _memberTable = init();

    /**
     * Field stringValue
     */
    private java.lang.String stringValue = null;


      //----------------/
     //- Constructors -/
    //----------------/

    private LogLevel(final java.lang.String value) {
        super();
        this.stringValue = value;
    } //-- alma.maci.loggingconfig.types.LogLevel(java.lang.String)


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method init
     */
    private static java.util.Hashtable init()
    {
        Hashtable members = new Hashtable();
        // VALUE_10 is declared above _memberTable, so it exists when init runs; in the other order
        // a null would be put and Hashtable would throw NullPointerException.
        members.put("10", VALUE_10);
        return members;
    } //-- java.util.Hashtable init() 

    /**
     * Method toString
     */
    @Override
    public java.lang.String toString()
    {
        // Returns the text the instance was made with, so valueOf(VALUE_10.toString()) gives back
        // VALUE_10.
        return this.stringValue;
    } //-- java.lang.String toString() 

    /**
     * Method valueOf
     * 
     * @param string
     */
    public static alma.maci.loggingconfig.types.LogLevel valueOf(final java.lang.String string)
    {
        java.lang.Object obj = null;
        // A null string skips the lookup, since Hashtable.get rejects null, and ends in the error
        // below with the text 'null'.
        if (string != null) {
            obj = _memberTable.get(string);
        }
        if (obj == null) {
            String err = "'" + string + "' is not a valid LogLevel";
            throw new IllegalArgumentException(err);
        }
        return (LogLevel) obj;
    } //-- alma.maci.loggingconfig.types.LogLevel valueOf(java.lang.String) 

}

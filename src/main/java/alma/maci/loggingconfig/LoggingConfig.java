package alma.maci.loggingconfig;

import java.util.ArrayList;

/**
 * Class LoggingConfig.
 */
public class LoggingConfig extends alma.maci.loggingconfig.UnnamedLogger 
implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field _centralizedLogger
     */
    private String _centralizedLogger = "Log";

    /**
     * Field _dispatchPacketSize
     */
    private int _dispatchPacketSize = 100;

    /**
     * keeps track of state for field: _dispatchPacketSize
     */
    private boolean _has_dispatchPacketSize;

    /**
     * Field _flushPeriodSeconds
     */
    private int _flushPeriodSeconds = 10;

    /**
     * keeps track of state for field: _flushPeriodSeconds
     */
    private boolean _has_flushPeriodSeconds;

    /**
     * Field _maxLogQueueSize
     */
    private int _maxLogQueueSize = 1000;

    /**
     * keeps track of state for field: _maxLogQueueSize
     */
    private boolean _has_maxLogQueueSize;

    /**
     * Field _maxLogsPerSecond
     */
    private int _maxLogsPerSecond = -1;

    /**
     * keeps track of state for field: _maxLogsPerSecond
     */
    private boolean _has_maxLogsPerSecond;

    /**
     * Field _immediateDispatchLevel
     */
    private alma.maci.loggingconfig.types.LogLevel _immediateDispatchLevel = alma.maci.loggingconfig.types.LogLevel.valueOf("10");

    /**
     * Field _eList
     */
    private java.util.ArrayList _eList;


      //----------------/
     //- Constructors -/
    //----------------/

    public LoggingConfig() {
        super();
        setCentralizedLogger("Log");
        // Repeats the field initializers for centralizedLogger and immediateDispatchLevel through
        // their setters. Neither field has a has-flag, so these defaults look the same as explicit
        // values.
        setImmediateDispatchLevel(
            alma.maci.loggingconfig.types.LogLevel.valueOf("10"));
        // The list is created here, so a new instance reports getECount() as 0 and getE() returns
        // an empty array, never null.
        this._eList = new ArrayList();
    }


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * 
     * 
     * @param vE
     */
    public void addE(alma.maci.loggingconfig.NamedLogger vE)
        throws java.lang.IndexOutOfBoundsException
    {
        // There is no null or duplicate check. The same NamedLogger can be added twice and then
        // counts twice.
        this._eList.add(vE);
    } //-- void addE(alma.maci.loggingconfig.NamedLogger) 

    /**
     * 
     * 
     * @param index
     * @param vE
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void addE(int index, alma.maci.loggingconfig.NamedLogger vE)
        throws java.lang.IndexOutOfBoundsException
    {
        // Valid positions run from 0 through getECount(), and inserting shifts later entries up by
        // one. ArrayList throws IndexOutOfBoundsException outside that range.
        this._eList.add(index, vE);
    } //-- void addE(int, alma.maci.loggingconfig.NamedLogger) 

    /**
     * Method clearE
     */
    public void clearE()
    {
        this._eList.clear();
    } //-- void clearE() 

    public void deleteDispatchPacketSize()
    {
        // Only the flag is cleared; getDispatchPacketSize keeps returning the last value, 100 by
        // default.
        this._has_dispatchPacketSize= false;
    } //-- void deleteDispatchPacketSize() 

    public void deleteFlushPeriodSeconds()
    {
        // Only the flag is cleared; getFlushPeriodSeconds keeps returning the last value, 10 by
        // default.
        this._has_flushPeriodSeconds= false;
    } //-- void deleteFlushPeriodSeconds() 

    public void deleteMaxLogQueueSize()
    {
        // Only the flag is cleared; getMaxLogQueueSize keeps returning the last value, 1000 by
        // default.
        this._has_maxLogQueueSize= false;
    } //-- void deleteMaxLogQueueSize() 

    public void deleteMaxLogsPerSecond()
    {
        // Only the flag is cleared; getMaxLogsPerSecond keeps returning the last value, -1 by
        // default.
        this._has_maxLogsPerSecond= false;
    } //-- void deleteMaxLogsPerSecond() 

    /**
     * Method enumerateE
     */
    public java.util.Enumeration enumerateE()
    {
        // Wraps a live iterator over the list. Adding or removing entries while enumerating makes
        // the next step throw ConcurrentModificationException.
        return new org.exolab.castor.util.IteratorEnumeration(this._eList.iterator());
    } //-- java.util.Enumeration enumerateE() 

    /**
     * Returns the value of field 'centralizedLogger'.
     * 
     * @return the value of field 'CentralizedLogger'.
     */
    public String getCentralizedLogger()
    {
        return this._centralizedLogger;
    } //-- String getCentralizedLogger() 

    /**
     * Returns the value of field 'dispatchPacketSize'.
     * 
     * @return the value of field 'DispatchPacketSize'.
     */
    public int getDispatchPacketSize()
    {
        return this._dispatchPacketSize;
    } //-- int getDispatchPacketSize() 

    /**
     * 
     * 
     * @param index
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public alma.maci.loggingconfig.NamedLogger getE(int index)
        throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if (index < 0 || index > this._eList.size()) {
            throw new IndexOutOfBoundsException();
        }
        
        return (alma.maci.loggingconfig.NamedLogger) _eList.get(index);
    } //-- alma.maci.loggingconfig.NamedLogger getE(int) 

    /**
     * Method getE
     */
    public alma.maci.loggingconfig.NamedLogger[] getE()
    {
        int size = this._eList.size();
        // A new array is built on each call, so replacing its slots does not change the list,
        // though the NamedLogger objects themselves are shared. With 3 entries the result has
        // length 3.
        alma.maci.loggingconfig.NamedLogger[] mArray = new alma.maci.loggingconfig.NamedLogger[size];
        for (int index = 0; index < size; index++) {
            mArray[index] = (alma.maci.loggingconfig.NamedLogger) _eList.get(index);
        }
        return mArray;
    } //-- alma.maci.loggingconfig.NamedLogger[] getE() 

    /**
     * Method getECount
     */
    public int getECount()
    {
        return this._eList.size();
    } //-- int getECount() 

    /**
     * Returns the value of field 'flushPeriodSeconds'.
     * 
     * @return the value of field 'FlushPeriodSeconds'.
     */
    public int getFlushPeriodSeconds()
    {
        return this._flushPeriodSeconds;
    } //-- int getFlushPeriodSeconds() 

    /**
     * Returns the value of field 'immediateDispatchLevel'.
     * 
     * @return the value of field 'ImmediateDispatchLevel'.
     */
    public alma.maci.loggingconfig.types.LogLevel getImmediateDispatchLevel()
    {
        return this._immediateDispatchLevel;
    } //-- alma.maci.loggingconfig.types.LogLevel getImmediateDispatchLevel() 

    /**
     * Returns the value of field 'maxLogQueueSize'.
     * 
     * @return the value of field 'MaxLogQueueSize'.
     */
    public int getMaxLogQueueSize()
    {
        return this._maxLogQueueSize;
    } //-- int getMaxLogQueueSize() 

    /**
     * Returns the value of field 'maxLogsPerSecond'.
     * 
     * @return the value of field 'MaxLogsPerSecond'.
     */
    public int getMaxLogsPerSecond()
    {
        return this._maxLogsPerSecond;
    } //-- int getMaxLogsPerSecond() 

    /**
     * Method hasDispatchPacketSize
     */
    public boolean hasDispatchPacketSize()
    {
        return this._has_dispatchPacketSize;
    } //-- boolean hasDispatchPacketSize() 

    /**
     * Method hasFlushPeriodSeconds
     */
    public boolean hasFlushPeriodSeconds()
    {
        return this._has_flushPeriodSeconds;
    } //-- boolean hasFlushPeriodSeconds() 

    /**
     * Method hasMaxLogQueueSize
     */
    public boolean hasMaxLogQueueSize()
    {
        return this._has_maxLogQueueSize;
    } //-- boolean hasMaxLogQueueSize() 

    /**
     * Method hasMaxLogsPerSecond
     */
    public boolean hasMaxLogsPerSecond()
    {
        // Needed to tell an explicit -1 from the initial -1 that getMaxLogsPerSecond returns on a
        // fresh object.
        return this._has_maxLogsPerSecond;
    } //-- boolean hasMaxLogsPerSecond() 

    /**
     * Method isValid
     */
    @Override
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
    @Override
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
    @Override
    public void marshal(org.xml.sax.ContentHandler handler)
        throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    } //-- void marshal(org.xml.sax.ContentHandler) 

    /**
     * Method removeE
     * 
     * @param vE
     */
    public boolean removeE(alma.maci.loggingconfig.NamedLogger vE)
    {
        // Removes only the first entry equal to vE, compared with equals. When there is none it
        // returns false and leaves the list unchanged.
        boolean removed = _eList.remove(vE);
        return removed;
    } //-- boolean removeE(alma.maci.loggingconfig.NamedLogger) 

    /**
     * Sets the value of field 'centralizedLogger'.
     * 
     * @param centralizedLogger the value of field
     * 'centralizedLogger'.
     */
    public void setCentralizedLogger(String centralizedLogger)
    {
        this._centralizedLogger = centralizedLogger;
    } //-- void setCentralizedLogger(String) 

    /**
     * Sets the value of field 'dispatchPacketSize'.
     * 
     * @param dispatchPacketSize the value of field
     * 'dispatchPacketSize'.
     */
    public void setDispatchPacketSize(int dispatchPacketSize)
    {
        this._dispatchPacketSize = dispatchPacketSize;
        this._has_dispatchPacketSize = true;
    } //-- void setDispatchPacketSize(int) 

    /**
     * 
     * 
     * @param index
     * @param vE
     * @throws java.lang.IndexOutOfBoundsException if the index
     * given is outside the bounds of the collection
     */
    public void setE(int index, alma.maci.loggingconfig.NamedLogger vE)
        throws java.lang.IndexOutOfBoundsException
    {
        //-- check bounds for index
        if (index < 0 || index > this._eList.size()) {
            throw new IndexOutOfBoundsException();
        }
        // Replaces the entry in place, so the size stays the same and the previous entry is
        // dropped from the list.
        this._eList.set(index, vE);
    } //-- void setE(int, alma.maci.loggingconfig.NamedLogger) 

    /**
     * 
     * 
     * @param eArray
     */
    public void setE(alma.maci.loggingconfig.NamedLogger[] eArray)
    {
        //-- copy array
        _eList.clear();
        
        // The list is cleared before the array is read, so a null array throws
        // NullPointerException and leaves the list empty. Entries are copied by reference, and
        // null entries are kept.
        for (int i = 0; i < eArray.length; i++) {
                this._eList.add(eArray[i]);
        }
    } //-- void setE(alma.maci.loggingconfig.NamedLogger[]) 

    /**
     * Sets the value of field 'flushPeriodSeconds'.
     * 
     * @param flushPeriodSeconds the value of field
     * 'flushPeriodSeconds'.
     */
    public void setFlushPeriodSeconds(int flushPeriodSeconds)
    {
        this._flushPeriodSeconds = flushPeriodSeconds;
        this._has_flushPeriodSeconds = true;
    } //-- void setFlushPeriodSeconds(int) 

    /**
     * Sets the value of field 'immediateDispatchLevel'.
     * 
     * @param immediateDispatchLevel the value of field
     * 'immediateDispatchLevel'.
     */
    public void setImmediateDispatchLevel(alma.maci.loggingconfig.types.LogLevel immediateDispatchLevel)
    {
        this._immediateDispatchLevel = immediateDispatchLevel;
    } //-- void setImmediateDispatchLevel(alma.maci.loggingconfig.types.LogLevel) 

    /**
     * Sets the value of field 'maxLogQueueSize'.
     * 
     * @param maxLogQueueSize the value of field 'maxLogQueueSize'.
     */
    public void setMaxLogQueueSize(int maxLogQueueSize)
    {
        this._maxLogQueueSize = maxLogQueueSize;
        this._has_maxLogQueueSize = true;
    } //-- void setMaxLogQueueSize(int) 

    /**
     * Sets the value of field 'maxLogsPerSecond'.
     * 
     * @param maxLogsPerSecond the value of field 'maxLogsPerSecond'.
     */
    public void setMaxLogsPerSecond(int maxLogsPerSecond)
    {
        this._maxLogsPerSecond = maxLogsPerSecond;
        this._has_maxLogsPerSecond = true;
    } //-- void setMaxLogsPerSecond(int) 

    /**
     * Method unmarshalLoggingConfig
     * 
     * @param reader
     */
    public static alma.maci.loggingconfig.LoggingConfig unmarshalLoggingConfig(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // The cast holds because LoggingConfig.class is the requested type. Parse and validation
        // failures arrive as the declared exceptions.
        return (alma.maci.loggingconfig.LoggingConfig) org.exolab.castor.xml.Unmarshaller.unmarshal(alma.maci.loggingconfig.LoggingConfig.class, reader);
    } //-- alma.maci.loggingconfig.LoggingConfig unmarshalLoggingConfig(java.io.Reader) 

    /**
     * Method validate
     */
    @Override
    public void validate()
        throws org.exolab.castor.xml.ValidationException
    {
        // A new Validator is made on each call, so nothing is kept between validations.
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    } //-- void validate() 

}

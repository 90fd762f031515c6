/*
 * Builds the Castor descriptor of LoggingConfig, element logging-config, by wrapping the
 * introspected one and adding the immediate-dispatch-level attribute. Its value is a LogLevel,
 * which has a private constructor and is looked up by valueOf.
 */
package alma.maci.loggingconfig.descriptors;

/**
 * Class LoggingConfigDescriptor.
 * 
 * Castor's introspector skips immediateDispatchLevel, whose type has no public constructor; this
 * descriptor takes the introspected fields and adds immediateDispatchLevel, read and written through
 * valueOf/toString.
 */
public class LoggingConfigDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorAdapter {


      //----------------/
     //- Constructors -/
    //----------------/

    public LoggingConfigDescriptor()
        throws org.exolab.castor.mapping.MappingException, org.exolab.castor.xml.MarshalException
    {
        // The introspector's reflective descriptor of LoggingConfig is the base; only the
        // attribute below is added to it.
        super(new org.castor.xml.BackwardCompatibilityContext().getIntrospector().generateClassDescriptor(alma.maci.loggingconfig.LoggingConfig.class), "logging-config");
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl  desc = null;
        org.exolab.castor.mapping.FieldHandler             handler = null;

        //-- _immediateDispatchLevel
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(alma.maci.loggingconfig.types.LogLevel.class, "_immediateDispatchLevel", "immediate-dispatch-level", org.exolab.castor.xml.NodeType.Attribute);
        // Plain accessors of the attribute; they cast the object to LoggingConfig and the value to
        // LogLevel.
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            @Override
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                alma.maci.loggingconfig.LoggingConfig target = (alma.maci.loggingconfig.LoggingConfig) object;
                return target.getImmediateDispatchLevel();
            }
            @Override
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                alma.maci.loggingconfig.LoggingConfig target = (alma.maci.loggingconfig.LoggingConfig) object;
                target.setImmediateDispatchLevel( (alma.maci.loggingconfig.types.LogLevel) value);
            }
        };
        // EnumFieldHandler reads the text with LogLevel.valueOf and writes it with toString, so
        // with the members LogLevel has, only the text 10 is accepted and any other text makes
        // valueOf throw IllegalArgumentException.
        desc.setHandler( new org.exolab.castor.xml.handlers.EnumFieldHandler(alma.maci.loggingconfig.types.LogLevel.class, handler));
        desc.setImmutable(true);
        addFieldDescriptor(desc);
    } //-- alma.maci.loggingconfig.descriptors.LoggingConfigDescriptor()

}

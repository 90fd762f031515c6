/*
 * Describes to Castor how Container maps to the XML element container. The introspected descriptor
 * supplies the ordinary fields, and the constructor adds the impl-lang attribute with a handler
 * that converts its text to and from ContainerImplLangType.
 */
package alma.maci.containerconfig.descriptors;

/**
 * Class ContainerDescriptor.
 * 
 * Castor's introspector skips implLang, whose type has no public constructor; this descriptor
 * takes the introspected fields and adds implLang, read and written through valueOf/toString.
 */
public class ContainerDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorAdapter {


      //----------------/
     //- Constructors -/
    //----------------/

    public ContainerDescriptor()
        throws org.exolab.castor.mapping.MappingException, org.exolab.castor.xml.MarshalException
    {
        // Each construction runs the introspector anew, through a fresh
        // BackwardCompatibilityContext.
        super(new org.castor.xml.BackwardCompatibilityContext().getIntrospector().generateClassDescriptor(alma.maci.containerconfig.Container.class), "container");
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl  desc = null;
        org.exolab.castor.mapping.FieldHandler             handler = null;

        //-- _implLang
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(alma.maci.containerconfig.types.ContainerImplLangType.class, "_implLang", "impl-lang", org.exolab.castor.xml.NodeType.Attribute);
        // getValue returns what getImplLang holds, as it is; setValue hands the already converted
        // value to setImplLang.
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            @Override
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                alma.maci.containerconfig.Container target = (alma.maci.containerconfig.Container) object;
                return target.getImplLang();
            }
            @Override
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                alma.maci.containerconfig.Container target = (alma.maci.containerconfig.Container) object;
                target.setImplLang( (alma.maci.containerconfig.types.ContainerImplLangType) value);
            }
        };
        // Castor talks to the EnumFieldHandler, which does the text conversion and then calls the
        // handler above.
        desc.setHandler( new org.exolab.castor.xml.handlers.EnumFieldHandler(alma.maci.containerconfig.types.ContainerImplLangType.class, handler));
        desc.setImmutable(true);
        // Until this call the impl-lang descriptor is not part of the mapping, so the attribute
        // would be skipped on both reading and writing.
        addFieldDescriptor(desc);
    } //-- alma.maci.containerconfig.descriptors.ContainerDescriptor()

}

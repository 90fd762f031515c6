/*
 * Maps ComponentInfo to the Castor XML element component-info, all in one constructor. The
 * introspector's descriptor of the class is wrapped by the adapter, then a descriptor for the
 * impl-lang attribute is built, given a typed handler and added to it. Without that last step
 * impl-lang is neither read nor written.
 */
package alma.maci.componentconfig.hierarchicalcomponent.descriptors;

/**
 * Class ComponentInfoDescriptor.
 * 
 * Castor's introspector skips implLang, whose type has no public constructor; this descriptor
 * takes the introspected fields and adds implLang, read and written through valueOf/toString.
 */
public class ComponentInfoDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorAdapter {


      //----------------/
     //- Constructors -/
    //----------------/

    public ComponentInfoDescriptor()
        throws org.exolab.castor.mapping.MappingException, org.exolab.castor.xml.MarshalException
    {
        // A new BackwardCompatibilityContext supplies the introspector on each construction; the
        // adapter takes over the introspected fields and sets the element name.
        super(new org.castor.xml.BackwardCompatibilityContext().getIntrospector().generateClassDescriptor(alma.maci.componentconfig.hierarchicalcomponent.ComponentInfo.class), "component-info");
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl  desc = null;
        org.exolab.castor.mapping.FieldHandler             handler = null;

        //-- _implLang
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(alma.maci.componentconfig.hierarchicalcomponent.types.ComponentInfoImplLangType.class, "_implLang", "impl-lang", org.exolab.castor.xml.NodeType.Attribute);
        // The plain handler only casts and delegates to the bean's accessors, so any object other
        // than a ComponentInfo throws ClassCastException.
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            @Override
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                alma.maci.componentconfig.hierarchicalcomponent.ComponentInfo target = (alma.maci.componentconfig.hierarchicalcomponent.ComponentInfo) object;
                return target.getImplLang();
            }
            @Override
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                alma.maci.componentconfig.hierarchicalcomponent.ComponentInfo target = (alma.maci.componentconfig.hierarchicalcomponent.ComponentInfo) object;
                target.setImplLang( (alma.maci.componentconfig.hierarchicalcomponent.types.ComponentInfoImplLangType) value);
            }
        };
        // EnumFieldHandler stands between Castor and the plain handler, converting the attribute
        // text to a ComponentInfoImplLangType on reading and back to text on writing.
        desc.setHandler( new org.exolab.castor.xml.handlers.EnumFieldHandler(alma.maci.componentconfig.hierarchicalcomponent.types.ComponentInfoImplLangType.class, handler));
        desc.setImmutable(true);
        addFieldDescriptor(desc);
    } //-- alma.maci.componentconfig.hierarchicalcomponent.descriptors.ComponentInfoDescriptor()

}

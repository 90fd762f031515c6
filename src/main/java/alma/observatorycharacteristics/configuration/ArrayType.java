package alma.observatorycharacteristics.configuration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * ArrayType
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * <p>
 * 
 * <pre>
 * &lt;complexType name="ArrayType"&gt;
 *   &lt;sequence&gt;
 *     &lt;element name="MainArray" type="{http://www.stfc.ac.uk/OTConfiguration}PrincipalALMAArrayType"/&gt;
 *     &lt;element name="ArraySubType" type="{http://www.stfc.ac.uk/OTConfiguration}ALMASubArrayType" minOccurs="0"/&gt;
 *   &lt;/sequence&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayType", namespace = "http://www.stfc.ac.uk/OTConfiguration", propOrder = {
        "mainArray", "arraySubType"
})
public class ArrayType {

    // MainArray is required and comes before the optional ArraySubType in the marshalled output,
    // as propOrder fixes.
    @XmlElement(name = "MainArray", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
    @XmlSchemaType(name = "string")
    protected PrincipalALMAArrayType mainArray;
    // Optional (minOccurs 0), so this is null when the element is absent, and a null value is left
    // out when marshalling. Nothing here ties a sub-type to a particular main array.
    @XmlElement(name = "ArraySubType", namespace = "http://www.stfc.ac.uk/OTConfiguration")
    @XmlSchemaType(name = "string")
    protected ALMASubArrayType arraySubType;

    /**
     * Gets the value of the mainArray property.
     * 
     * @return possible object is {@link PrincipalALMAArrayType }
     * 
     */
    public PrincipalALMAArrayType getMainArray() {
        return mainArray;
    }

    /**
     * Sets the value of the mainArray property.
     * 
     * @param value allowed object is {@link PrincipalALMAArrayType }
     * 
     */
    public void setMainArray(PrincipalALMAArrayType value) {
        this.mainArray = value;
    }

    /**
     * Gets the value of the arraySubType property.
     * 
     * @return possible object is {@link ALMASubArrayType }
     * 
     */
    public ALMASubArrayType getArraySubType() {
        // Callers must handle null, since ArraySubType may be missing from the XML.
        return arraySubType;
    }

    /**
     * Sets the value of the arraySubType property.
     * 
     * @param value allowed object is {@link ALMASubArrayType }
     * 
     */
    public void setArraySubType(ALMASubArrayType value) {
        this.arraySubType = value;
    }

}

package alma.observatorycharacteristics.configuration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * ArrayMultiplierType
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * <p>
 * 
 * <pre>
 * &lt;complexType name="ArrayMultiplierType"&gt;
 *   &lt;sequence&gt;
 *     &lt;element name="MultiplierType" type="{http://www.stfc.ac.uk/OTConfiguration}MultiplierType"/&gt;
 *     &lt;element name="MultiplierValue" type="{http://www.w3.org/2001/XMLSchema}double"/&gt;
 *   &lt;/sequence&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayMultiplierType", namespace = "http://www.stfc.ac.uk/OTConfiguration", propOrder = {
        "multiplierType", "multiplierValue"
})
public class ArrayMultiplierType {

    // propOrder puts MultiplierType before MultiplierValue when marshalling.
    // OTXMLConfigurationReader rejects a configuration that lists the same type twice.
    @XmlElement(name = "MultiplierType", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
    @XmlSchemaType(name = "string")
    protected MultiplierType multiplierType;
    // Not required and primitive, so an absent MultiplierValue element reads as 0.0, the same as
    // an explicit 0.
    @XmlElement(name = "MultiplierValue", namespace = "http://www.stfc.ac.uk/OTConfiguration")
    protected double multiplierValue;

    /**
     * Gets the value of the multiplierType property.
     * 
     * @return possible object is {@link MultiplierType }
     * 
     */
    public MultiplierType getMultiplierType() {
        return multiplierType;
    }

    /**
     * Sets the value of the multiplierType property.
     * 
     * @param value allowed object is {@link MultiplierType }
     * 
     */
    public void setMultiplierType(MultiplierType value) {
        this.multiplierType = value;
    }

    /**
     * Gets the value of the multiplierValue property.
     * 
     */
    public double getMultiplierValue() {
        return multiplierValue;
    }

    /**
     * Sets the value of the multiplierValue property.
     * 
     */
    public void setMultiplierValue(double value) {
        // No range check is done, so negative, zero and NaN values are stored as given.
        this.multiplierValue = value;
    }

}

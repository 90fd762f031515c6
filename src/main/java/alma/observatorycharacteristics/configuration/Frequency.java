package alma.observatorycharacteristics.configuration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * Frequency
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * <p>
 * 
 * <pre>
 * &lt;complexType name="Frequency"&gt;
 *   &lt;simpleContent&gt;
 *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema&gt;double"&gt;
 *       &lt;attribute name="value" use="required" type="{http://www.w3.org/2001/XMLSchema}double" /&gt;
 *       &lt;attribute name="unit" use="required" type="{http://www.stfc.ac.uk/OTConfiguration}FrequencyUnits" /&gt;
 *     &lt;/extension&gt;
 *   &lt;/simpleContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Frequency", namespace = "http://www.stfc.ac.uk/OTConfiguration")
public class Frequency {

    /**
     * An attribute pair such as value="230.5" unit="GHz". No unit conversion happens here, so
     * comparing two instances needs both fields. value reads 0.0 and unit null until set or
     * unmarshalled.
     */
    @XmlAttribute(name = "value", required = true)
    protected double value;
    /**
     * Marked required for the schema only. Without schema validation, a missing unit leaves this
     * null.
     */
    @XmlAttribute(name = "unit", required = true)
    protected FrequencyUnits unit;

    /**
     * Gets the value of the value property.
     * 
     */
    public double getValue() {
        return value;
    }

    /**
     * Sets the value of the value property.
     * 
     */
    public void setValue(double value) {
        this.value = value;
    }

    /**
     * Gets the value of the unit property.
     * 
     * @return possible object is {@link FrequencyUnits }
     * 
     */
    public FrequencyUnits getUnit() {
        return unit;
    }

    /**
     * Sets the value of the unit property.
     * 
     * @param value allowed object is {@link FrequencyUnits }
     * 
     */
    public void setUnit(FrequencyUnits value) {
        this.unit = value;
    }

}

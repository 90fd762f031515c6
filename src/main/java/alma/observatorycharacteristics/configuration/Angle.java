package alma.observatorycharacteristics.configuration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * Angle
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * <p>
 * 
 * <pre>
 * &lt;complexType name="Angle"&gt;
 *   &lt;simpleContent&gt;
 *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema&gt;double"&gt;
 *       &lt;attribute name="value" use="required" type="{http://www.w3.org/2001/XMLSchema}double" /&gt;
 *       &lt;attribute name="unit" use="required" type="{http://www.stfc.ac.uk/OTConfiguration}AngleUnits" /&gt;
 *     &lt;/extension&gt;
 *   &lt;/simpleContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Angle", namespace = "http://www.stfc.ac.uk/OTConfiguration")
public class Angle {

    /**
     * Both fields are plain attributes, such as value="1.5" unit="arcsec". The primitive value
     * reads 0.0 and unit is null until set or unmarshalled.
     */
    @XmlAttribute(name = "value", required = true)
    protected double value;
    /**
     * required only marks the attribute in a schema. Without schema validation, a missing unit is
     * left null.
     */
    @XmlAttribute(name = "unit", required = true)
    protected AngleUnits unit;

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
     * @return possible object is {@link AngleUnits }
     * 
     */
    public AngleUnits getUnit() {
        return unit;
    }

    /**
     * Sets the value of the unit property.
     * 
     * @param value allowed object is {@link AngleUnits }
     * 
     */
    public void setUnit(AngleUnits value) {
        this.unit = value;
    }

}

package alma.observatorycharacteristics.configuration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * OTTime
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * <p>
 * 
 * <pre>
 * &lt;complexType name="OTTime"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;attribute name="value" use="required" type="{http://www.w3.org/2001/XMLSchema}double" /&gt;
 *       &lt;attribute name="unit" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OTTime", namespace = "http://www.stfc.ac.uk/OTConfiguration")
public class OTTime {

    /**
     * An attribute pair such as value="50" unit="min". The unit is kept as written; it is turned
     * into a time by OTConfigurationHelper.
     */
    @XmlAttribute(name = "value", required = true)
    protected double value;
    /**
     * Required in the schema; JAXB with FIELD access sets the field straight from the attribute,
     * so no setter is needed.
     */
    @XmlAttribute(name = "unit", required = true)
    protected String unit;

    /**
     * Reads 0.0 if the attribute is missing and the document was read without schema validation.
     */
    public double getValue() {
        return value;
    }

    /**
     * Null in the same case, when unvalidated input lacks the attribute.
     */
    public String getUnit() {
        return unit;
    }

}

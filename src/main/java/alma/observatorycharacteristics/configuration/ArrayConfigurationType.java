package alma.observatorycharacteristics.configuration;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ArrayConfigurationType.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="ArrayConfigurationType"&gt;
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string"&gt;
 *     &lt;enumeration value="ACA7m"/&gt;
 *     &lt;enumeration value="TwelveM"/&gt;
 *     &lt;enumeration value="TP"/&gt;
 *   &lt;/restriction&gt;
 * &lt;/simpleType&gt;
 * </pre>
 * 
 */
@XmlType(name = "ArrayConfigurationType", namespace = "http://www.stfc.ac.uk/OTConfiguration")
@XmlEnum
public enum ArrayConfigurationType {

    @XmlEnumValue("ACA7m")
    ACA_7_M("ACA7m"), @XmlEnumValue("TwelveM")
    TWELVE_M("TwelveM"), TP("TP");
    private final String value;

    ArrayConfigurationType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact, case-sensitive match. Null or unknown text throws IllegalArgumentException.
     */
    public static ArrayConfigurationType fromValue(String v) {
        for (ArrayConfigurationType c : ArrayConfigurationType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}

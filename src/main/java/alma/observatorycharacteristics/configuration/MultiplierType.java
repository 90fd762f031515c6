package alma.observatorycharacteristics.configuration;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for MultiplierType.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="MultiplierType"&gt;
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string"&gt;
 *     &lt;enumeration value="ACA7m"/&gt;
 *     &lt;enumeration value="Simultaneous7mAnd12m"/&gt;
 *     &lt;enumeration value="ACATP"/&gt;
 *     &lt;enumeration value="Compact12m"/&gt;
 *   &lt;/restriction&gt;
 * &lt;/simpleType&gt;
 * </pre>
 * 
 */
@XmlType(name = "MultiplierType", namespace = "http://www.stfc.ac.uk/OTConfiguration")
@XmlEnum
public enum MultiplierType {

    @XmlEnumValue("ACA7m")
    ACA_7_M("ACA7m"), @XmlEnumValue("Simultaneous7mAnd12m")
    SIMULTANEOUS_7_M_AND_12_M("Simultaneous7mAnd12m"), ACATP("ACATP"), @XmlEnumValue("Compact12m")
    COMPACT_12_M("Compact12m");
    private final String value;

    MultiplierType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact, case-sensitive match. Null or unknown text throws IllegalArgumentException carrying
     * the text.
     */
    public static MultiplierType fromValue(String v) {
        for (MultiplierType c : MultiplierType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}

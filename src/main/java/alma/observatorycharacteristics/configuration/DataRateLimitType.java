package alma.observatorycharacteristics.configuration;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for DataRateLimitType.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="DataRateLimitType"&gt;
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string"&gt;
 *     &lt;enumeration value="Warning"/&gt;
 *     &lt;enumeration value="Absolute"/&gt;
 *     &lt;enumeration value="Instantaneous"/&gt;
 *   &lt;/restriction&gt;
 * &lt;/simpleType&gt;
 * </pre>
 * 
 */
@XmlType(name = "DataRateLimitType", namespace = "http://www.stfc.ac.uk/OTConfiguration")
@XmlEnum
public enum DataRateLimitType {

    /**
     * The capitalised strings are the exact XML forms. Matching is case-sensitive, so "warning" is
     * not WARNING.
     */
    @XmlEnumValue("Warning")
    WARNING("Warning"), @XmlEnumValue("Absolute")
    ABSOLUTE("Absolute"), @XmlEnumValue("Instantaneous")
    INSTANTANEOUS("Instantaneous");
    private final String value;

    DataRateLimitType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Scans the three constants in turn. Null or unknown text throws IllegalArgumentException
     * carrying that text.
     */
    public static DataRateLimitType fromValue(String v) {
        for (DataRateLimitType c : DataRateLimitType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}

package alma.observatorycharacteristics.configuration;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for FrequencyUnits.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="FrequencyUnits"&gt;
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string"&gt;
 *     &lt;enumeration value="GHz"/&gt;
 *     &lt;enumeration value="MHz"/&gt;
 *     &lt;enumeration value="kHz"/&gt;
 *     &lt;enumeration value="Hz"/&gt;
 *   &lt;/restriction&gt;
 * &lt;/simpleType&gt;
 * </pre>
 * 
 */
@XmlType(name = "FrequencyUnits", namespace = "http://www.stfc.ac.uk/OTConfiguration")
@XmlEnum
public enum FrequencyUnits {

    /**
     * These are case-sensitive XML forms. Note the lower-case k in "kHz", so "KHz" does not match.
     * Values are not converted between units here.
     */
    @XmlEnumValue("GHz")
    G_HZ("GHz"), @XmlEnumValue("MHz")
    M_HZ("MHz"), @XmlEnumValue("kHz")
    K_HZ("kHz"), @XmlEnumValue("Hz")
    HZ("Hz");
    private final String value;

    FrequencyUnits(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact match. Null or any other text throws IllegalArgumentException.
     */
    public static FrequencyUnits fromValue(String v) {
        for (FrequencyUnits c : FrequencyUnits.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}

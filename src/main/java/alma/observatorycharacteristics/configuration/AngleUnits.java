package alma.observatorycharacteristics.configuration;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for AngleUnits.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="AngleUnits"&gt;
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string"&gt;
 *     &lt;enumeration value="arcsec"/&gt;
 *     &lt;enumeration value="arcmin"/&gt;
 *     &lt;enumeration value="deg"/&gt;
 *     &lt;enumeration value="mas"/&gt;
 *     &lt;enumeration value="rad"/&gt;
 *   &lt;/restriction&gt;
 * &lt;/simpleType&gt;
 * </pre>
 * 
 */
@XmlType(name = "AngleUnits", namespace = "http://www.stfc.ac.uk/OTConfiguration")
@XmlEnum
public enum AngleUnits {

    /**
     * The lower-case strings are the exact XML forms, so fromValue rejects "Deg". No conversion
     * between units happens here, and Angle keeps the value as written.
     */
    @XmlEnumValue("arcsec")
    ARCSEC("arcsec"), @XmlEnumValue("arcmin")
    ARCMIN("arcmin"), @XmlEnumValue("deg")
    DEG("deg"), @XmlEnumValue("mas")
    MAS("mas"), @XmlEnumValue("rad")
    RAD("rad");
    private final String value;

    AngleUnits(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact string match. Null or any other text throws IllegalArgumentException with that text as
     * message.
     */
    public static AngleUnits fromValue(String v) {
        for (AngleUnits c : AngleUnits.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}

package alma.observatorycharacteristics.configuration;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ALMASubArrayType.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="ALMASubArrayType"&gt;
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string"&gt;
 *     &lt;enumeration value="Extended"/&gt;
 *     &lt;enumeration value="Compact"/&gt;
 *   &lt;/restriction&gt;
 * &lt;/simpleType&gt;
 * </pre>
 * 
 */
@XmlType(name = "ALMASubArrayType", namespace = "http://www.stfc.ac.uk/OTConfiguration")
@XmlEnum
public enum ALMASubArrayType {

    /**
     * Each constant's string is the exact XML text. Renaming a constant leaves the XML form
     * unchanged, but editing the string changes what is read and written.
     */
    @XmlEnumValue("Extended")
    EXTENDED("Extended"), @XmlEnumValue("Compact")
    COMPACT("Compact");
    private final String value;

    ALMASubArrayType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matches case-sensitively on the XML string. Null or an unknown string throws
     * IllegalArgumentException carrying that string.
     */
    public static ALMASubArrayType fromValue(String v) {
        for (ALMASubArrayType c : ALMASubArrayType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}

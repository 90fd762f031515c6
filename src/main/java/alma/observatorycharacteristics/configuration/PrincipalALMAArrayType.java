/*
 * Three array kinds, each mapped to the exact string used in XML; ACA_7_M and TWELVE_M differ from
 * their strings, so conversion must go through value() and fromValue() rather than name() and
 * valueOf().
 */
package alma.observatorycharacteristics.configuration;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "PrincipalALMAArrayType", namespace = "http://www.stfc.ac.uk/OTConfiguration")
@XmlEnum
public enum PrincipalALMAArrayType {
    @XmlEnumValue("ACA7m")
    ACA_7_M("ACA7m"),
    @XmlEnumValue("TwelveM")
    TWELVE_M("TwelveM"),
    TP("TP");
    private final String value;

    PrincipalALMAArrayType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Case-sensitive linear search; an unknown string such as "twelvem" throws
     * IllegalArgumentException, and so does null, because equals(null) is false.
     */
    public static PrincipalALMAArrayType fromValue(String v) {
        for (PrincipalALMAArrayType c: PrincipalALMAArrayType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}

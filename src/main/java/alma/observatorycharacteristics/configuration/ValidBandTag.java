/*
 * Receiver band tags whose XML text is the constant name itself, so value() returns name() and
 * fromValue() calls valueOf().
 */
package alma.observatorycharacteristics.configuration;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "ValidBandTag", namespace = "http://www.stfc.ac.uk/OTConfiguration")
@XmlEnum
public enum ValidBandTag {

    ALMA_RB_01,
    ALMA_RB_02,
    ALMA_RB_03,
    ALMA_RB_04,
    ALMA_RB_05,
    ALMA_RB_06,
    ALMA_RB_07,
    ALMA_RB_08,
    ALMA_RB_09,
    ALMA_RB_10;

    public String value() {
        return name();
    }

    /**
     * Unknown text throws IllegalArgumentException and null throws NullPointerException, both from
     * Enum.valueOf.
     */
    public static ValidBandTag fromValue(String v) {
        return valueOf(v);
    }

}

/*
 * Binds a list of VLBIBands entries, each pairing a band number with an LO1 frequency and a list
 * of SPW frequencies. The outer class only holds the list; all per-band data lives in the nested
 * VLBIBands objects.
 */
package alma.observatorycharacteristics.configuration;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VLBIFrequencyBands", namespace = "http://www.stfc.ac.uk/OTConfiguration", propOrder = {
    "vlbiBands"
})
public class VLBIFrequencyBands {

    @XmlElement(name = "VLBIBands", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
    protected List<VLBIBands> vlbiBands;

    // Creates the list on first use so it is never null; the field itself is returned, and with no
    // setter this is how entries are added.
    public List<VLBIBands> getVLBIBands() {
        if (vlbiBands == null) {
            vlbiBands = new ArrayList<VLBIBands>();
        }
        return this.vlbiBands;
    }

    // propOrder fixes the child element order as Band, then LO1Frequency, then SPWFrequency when
    // marshalled.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "band",
        "lo1Frequency",
        "spwFrequency"
    })
    public static class VLBIBands {

        // A primitive int with no initializer, so a missing Band element leaves it at 0; setBand
        // accepts negative numbers even though the schema type is nonNegativeInteger.
        @XmlElement(name = "Band", namespace = "http://www.stfc.ac.uk/OTConfiguration")
        @XmlSchemaType(name = "nonNegativeInteger")
        protected int band;
        @XmlElement(name = "LO1Frequency", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
        protected Frequency lo1Frequency;
        @XmlElement(name = "SPWFrequency", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
        protected FrequencyList spwFrequency;

        public int getBand() {
            return band;
        }

        public void setBand(int value) {
            this.band = value;
        }

        public Frequency getLO1Frequency() {
            return lo1Frequency;
        }

        public void setLO1Frequency(Frequency value) {
            this.lo1Frequency = value;
        }

        public FrequencyList getSPWFrequency() {
            return spwFrequency;
        }

        public void setSPWFrequency(FrequencyList value) {
            this.spwFrequency = value;
        }

    }

}

package alma.observatorycharacteristics.configuration;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * FrequencyList
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * <p>
 * 
 * <pre>
 * &lt;complexType name="FrequencyList"&gt;
 *   &lt;sequence&gt;
 *     &lt;element name="Frequency" maxOccurs="unbounded"&gt;
 *       &lt;complexType&gt;
 *         &lt;simpleContent&gt;
 *           &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema&gt;double"&gt;
 *             &lt;attribute name="value" use="required" type="{http://www.w3.org/2001/XMLSchema}double" /&gt;
 *             &lt;attribute name="unit" use="required" type="{http://www.stfc.ac.uk/OTConfiguration}FrequencyUnits" /&gt;
 *           &lt;/extension&gt;
 *         &lt;/simpleContent&gt;
 *       &lt;/complexType&gt;
 *     &lt;/element&gt;
 *   &lt;/sequence&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FrequencyList", namespace = "http://www.stfc.ac.uk/OTConfiguration", propOrder = {
        "frequency"
})
public class FrequencyList {

    // The schema requires at least one Frequency, yet the field is null until JAXB fills it or
    // getFrequency is first called. The elements are FrequencyList.Frequency, not the top-level
    // Frequency class.
    @XmlElement(name = "Frequency", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
    protected List<FrequencyList.Frequency> frequency;

    /**
     * Gets the value of the frequency property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the frequency property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getFrequency().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link FrequencyList.Frequency }
     * 
     * 
     */
    public List<FrequencyList.Frequency> getFrequency() {
        // Lazy creation means getFrequency never returns null. The list returned is the stored
        // one, so changes to it change this object.
        if (frequency == null) {
            frequency = new ArrayList<FrequencyList.Frequency>();
        }
        return frequency;
    }

    /**
     * 
     * 
     * <p>
     * The following schema fragment specifies the expected content contained
     * within this class.
     * <p>
     * 
     * <pre>
     * &lt;complexType&gt;
     *   &lt;simpleContent&gt;
     *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema&gt;double"&gt;
     *       &lt;attribute name="value" use="required" type="{http://www.w3.org/2001/XMLSchema}double" /&gt;
     *       &lt;attribute name="unit" use="required" type="{http://www.stfc.ac.uk/OTConfiguration}FrequencyUnits" /&gt;
     *     &lt;/extension&gt;
     *   &lt;/simpleContent&gt;
     * &lt;/complexType&gt;
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Frequency {

        /**
         * An anonymous nested type with the same fields as the top-level Frequency but a distinct
         * class, so converting between the two means copying value and unit. An entry such as
         * value="100" unit="MHz" is kept as written, without conversion.
         */
        @XmlAttribute(name = "value", required = true)
        protected double value;
        @XmlAttribute(name = "unit", required = true)
        protected FrequencyUnits unit;

        /**
         * Gets the value of the value property.
         * 
         */
        public double getValue() {
            return value;
        }

        /**
         * Sets the value of the value property.
         * 
         */
        public void setValue(double value) {
            this.value = value;
        }

        /**
         * Gets the value of the unit property.
         * 
         * @return possible object is {@link FrequencyUnits }
         * 
         */
        public FrequencyUnits getUnit() {
            return unit;
        }

        /**
         * Sets the value of the unit property.
         * 
         * @param value allowed object is {@link FrequencyUnits }
         * 
         */
        public void setUnit(FrequencyUnits value) {
            // Accepts null, and nothing here checks that a unit was given.
            this.unit = value;
        }

    }

}

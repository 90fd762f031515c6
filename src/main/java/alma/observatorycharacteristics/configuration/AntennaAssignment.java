package alma.observatorycharacteristics.configuration;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * AntennaAssignment
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * <p>
 * 
 * <pre>
 * &lt;complexType name="AntennaAssignment"&gt;
 *   &lt;sequence&gt;
 *     &lt;element ref="{http://www.stfc.ac.uk/OTConfiguration}AntennasAssignedToBand" maxOccurs="unbounded"/&gt;
 *   &lt;/sequence&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AntennaAssignment", namespace = "http://www.stfc.ac.uk/OTConfiguration", propOrder = {
        "antennasAssignedToBand"
})
public class AntennaAssignment {

    // The schema requires at least one entry, but this field stays null until JAXB fills it or the
    // getter is first called.
    @XmlElement(name = "AntennasAssignedToBand", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
    protected List<AntennasAssignedToBand> antennasAssignedToBand;

    /**
     * Gets the value of the antennasAssignedToBand property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the antennasAssignedToBand property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getAntennasAssignedToBand().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link AntennasAssignedToBand }
     * 
     * 
     */
    public List<AntennasAssignedToBand> getAntennasAssignedToBand() {
        // Created lazily so the getter never returns null. The returned list is the stored one, so
        // additions and removals change this object directly.
        if (antennasAssignedToBand == null) {
            antennasAssignedToBand = new ArrayList<AntennasAssignedToBand>();
        }
        return antennasAssignedToBand;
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
     *   &lt;complexContent&gt;
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
     *       &lt;attribute name="band" use="required" type="{http://www.w3.org/2001/XMLSchema}int" /&gt;
     *       &lt;attribute name="noAntennas" use="required" type="{http://www.w3.org/2001/XMLSchema}nonNegativeInteger" /&gt;
     *       &lt;attribute name="array" use="required" type="{http://www.stfc.ac.uk/OTConfiguration}PrincipalALMAArrayType" /&gt;
     *     &lt;/restriction&gt;
     *   &lt;/complexContent&gt;
     * &lt;/complexType&gt;
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class AntennasAssignedToBand {

        /**
         * This is an anonymous nested type (empty XmlType name), used only as the
         * AntennasAssignedToBand element. band is a primitive and reads 0 when the attribute is
         * absent.
         */
        @XmlAttribute(name = "band", required = true)
        protected int band;
        /**
         * BigInteger, not int, to match the unbounded range of xsd:nonNegativeInteger. Nothing in
         * this class enforces the non-negative limit.
         */
        @XmlAttribute(name = "noAntennas", required = true)
        @XmlSchemaType(name = "nonNegativeInteger")
        protected BigInteger noAntennas;
        /**
         * Names which principal array the count applies to. It is null until set or unmarshalled.
         */
        @XmlAttribute(name = "array", required = true)
        protected PrincipalALMAArrayType array;

        /**
         * Gets the value of the band property.
         * 
         */
        public int getBand() {
            return band;
        }

        /**
         * Sets the value of the band property.
         * 
         */
        public void setBand(int value) {
            this.band = value;
        }

        /**
         * Gets the value of the noAntennas property.
         * 
         * @return possible object is {@link BigInteger }
         * 
         */
        public BigInteger getNoAntennas() {
            return noAntennas;
        }

        /**
         * Sets the value of the noAntennas property.
         * 
         * @param value allowed object is {@link BigInteger }
         * 
         */
        public void setNoAntennas(BigInteger value) {
            // Accepts any BigInteger, including negative values and null.
            this.noAntennas = value;
        }

        /**
         * Gets the value of the array property.
         * 
         * @return possible object is {@link PrincipalALMAArrayType }
         * 
         */
        public PrincipalALMAArrayType getArray() {
            return array;
        }

        /**
         * Sets the value of the array property.
         * 
         * @param value allowed object is {@link PrincipalALMAArrayType }
         * 
         */
        public void setArray(PrincipalALMAArrayType value) {
            this.array = value;
        }

    }

}

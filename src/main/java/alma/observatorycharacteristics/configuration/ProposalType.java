package alma.observatorycharacteristics.configuration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * ProposalType
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * <p>
 * 
 * <pre>
 * &lt;complexType name="ProposalType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;attribute name="code" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="description" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProposalType", namespace = "http://www.stfc.ac.uk/OTConfiguration")
public class ProposalType {

    /**
     * The code is the letter that ends a project code, such as "S" in 2021.1.00001.S; the
     * description is the name shown to the user.
     */
    @XmlAttribute(name = "code", required = true)
    protected String code;
    /**
     * Required in the schema; JAXB with FIELD access fills the field directly, so no setter is
     * needed for reading.
     */
    @XmlAttribute(name = "description", required = true)
    protected String description;

    /**
     * Null if the attribute is missing and the document was read without schema validation.
     */
    public String getCode() {
        return code;
    }

    /**
     * The text shown to the user, not a key; compare codes instead.
     */
    public String getDescription() {
        return description;
    }

}

package alma.observatorycharacteristics.configuration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * ScienceKeywords
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * <p>
 * 
 * <pre>
 * &lt;complexType name="ScienceKeywords"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;attribute name="code" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="keyword" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ScienceKeywords", namespace = "http://www.stfc.ac.uk/OTConfiguration")
public class ScienceKeywords {

    /**
     * One Keyword element of a ScienceKeywordGroup. The code is text, not a number, so a leading
     * zero such as "05" is kept.
     */
    @XmlAttribute(name = "code", required = true)
    protected String code;
    /**
     * The text shown for the keyword; JAXB with FIELD access sets it from the attribute.
     */
    @XmlAttribute(name = "keyword", required = true)
    protected String keyword;

    /**
     * Compared as text, so "05" and "5" are different codes.
     */
    public String getCode() {
        return code;
    }

    /**
     * Null if unvalidated input lacks the attribute.
     */
    public String getKeyword() {
        return keyword;
    }

}

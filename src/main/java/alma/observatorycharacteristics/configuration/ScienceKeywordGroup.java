/*
 * Binds one numbered group of science keywords: an ordered list of Keyword elements and a required
 * group attribute typed as a positive integer.
 */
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

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ScienceKeywordGroup", namespace = "http://www.stfc.ac.uk/OTConfiguration", propOrder = {
    "keyword"
})
public class ScienceKeywordGroup {

    @XmlElement(name = "Keyword", namespace = "http://www.stfc.ac.uk/OTConfiguration", required = true)
    protected List<ScienceKeywords> keyword;
    // BigInteger matches the unbounded positiveInteger schema type; setGroup does not check that
    // the value is above zero.
    @XmlAttribute(name = "group", required = true)
    @XmlSchemaType(name = "positiveInteger")
    protected BigInteger group;

    // Creates the list on first call so it never returns null, and returns the field itself; with
    // no setter, entries are added or removed through this list.
    public List<ScienceKeywords> getKeyword() {
        if (keyword == null) {
            keyword = new ArrayList<ScienceKeywords>();
        }
        return this.keyword;
    }

    public BigInteger getGroup() {
        return group;
    }

    public void setGroup(BigInteger value) {
        this.group = value;
    }

}

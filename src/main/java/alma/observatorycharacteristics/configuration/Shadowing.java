/*
 * Root element holding an ordered list of configuration names as plain strings, so it can be
 * unmarshalled on its own as a document root.
 */
package alma.observatorycharacteristics.configuration;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "configuration"
})
@XmlRootElement(name = "Shadowing")
public class Shadowing {

    @XmlElement(name = "Configuration", required = true)
    protected List<String> configuration;

    // Lazily creates the list so it never returns null; the field itself is returned, so edits go
    // straight into this object.
    public List<String> getConfiguration() {
        if (configuration == null) {
            configuration = new ArrayList<String>();
        }
        return this.configuration;
    }

}

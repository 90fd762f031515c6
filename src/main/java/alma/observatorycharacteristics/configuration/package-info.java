/**
 * Sets the default XML namespace for this package and makes locally declared elements
 * namespace-qualified.
 */
@XmlSchema(namespace = "http://www.stfc.ac.uk/OTConfiguration", elementFormDefault = XmlNsForm.QUALIFIED)
package alma.observatorycharacteristics.configuration;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;

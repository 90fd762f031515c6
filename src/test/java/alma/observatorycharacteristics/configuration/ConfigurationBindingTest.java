/*
 * Reads an angle and a list of frequencies through JAXB and checks that the value and unit
 * attributes bind to a number and a unit enum.
 */
package alma.observatorycharacteristics.configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.StringReader;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;
import javax.xml.transform.stream.StreamSource;
import org.junit.jupiter.api.Test;

class ConfigurationBindingTest {

    private static final String NS = "xmlns='http://www.stfc.ac.uk/OTConfiguration'";

    @Test
    void readsAnglesAndFrequencyListsThroughJaxb() throws Exception {
        Unmarshaller reader = JAXBContext.newInstance(Angle.class, FrequencyList.class).createUnmarshaller();

        // unmarshal is given the target class, so the element is bound to that class whatever its
        // name; getValue unwraps the JAXBElement.
        Angle angle = reader.unmarshal(new StreamSource(new StringReader(
                "<Angle " + NS + " value='2.5' unit='arcmin'/>")), Angle.class).getValue();
        assertEquals(2.5, angle.getValue());
        assertEquals(AngleUnits.ARCMIN, angle.getUnit());

        FrequencyList list = reader.unmarshal(new StreamSource(new StringReader(
                "<List " + NS + "><Frequency value='84' unit='GHz'/><Frequency value='950' unit='MHz'/></List>")),
                FrequencyList.class).getValue();
        assertEquals(2, list.getFrequency().size());
        assertEquals(84.0, list.getFrequency().get(0).getValue());
        // The unit text "MHz" binds to FrequencyUnits.M_HZ.
        assertEquals(FrequencyUnits.M_HZ, list.getFrequency().get(1).getUnit());
    }
}

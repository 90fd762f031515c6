/*
 * Tests the shared configuration reader, whose file is chosen by the Telescope system property.
 * With no property it reads the shipped ALMA file. Named test files check that the reader switches
 * files and refuses documents that break its checks or fail to unmarshal. Another test checks that
 * the shipped file is valid for the schema JAXB generates from the binding classes.
 */
package alma.observatorycharacteristics.configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class OTXMLConfigurationReaderTest {

    private final OTXMLConfigurationReader reader = OTXMLConfigurationReader.getInstance();

    /**
     * The property is global, so it is cleared after each test to let the next test start from the
     * shipped file.
     */
    @AfterEach
    void clearTelescope() {
        System.clearProperty("Telescope");
    }

    @Test
    void telescopePropertySelectsTheConfigurationFile() throws Exception {
        assertEquals("ALMA", reader.getOTConfiguration().getSiteCharacteristics().getObservatoryName());

        System.setProperty("Telescope", "Test");
        OTConfiguration test = reader.getOTConfiguration();
        assertEquals("Test site", test.getSiteCharacteristics().getObservatoryName());
        assertEquals("T-1", test.getArrayConfigurations().getArrayConfiguration().get(0).getConfigurationName());

        System.clearProperty("Telescope");
        // Clearing the property goes back to the shipped file with its 11 array configurations, so
        // the reader does not keep the last file it read.
        assertEquals(11, reader.getOTConfiguration().getArrayConfigurations().getArrayConfiguration().size());
    }

    @Test
    void shippedFileIsValidForTheSchemaOfTheBinding() throws Exception {
        List<StringWriter> schemas = new ArrayList<>();
        JAXBContext.newInstance(ObjectFactory.class).generateSchema(new javax.xml.bind.SchemaOutputResolver() {
            @Override
            public javax.xml.transform.Result createOutput(String namespace, String fileName) {
                StringWriter schema = new StringWriter();
                schemas.add(schema);
                StreamResult result = new StreamResult(schema);
                result.setSystemId(fileName);
                return result;
            }
        });
        List<Source> sources = new ArrayList<>();
        for (StringWriter schema : schemas) {
            sources.add(new StreamSource(new StringReader(schema.toString())));
        }
        // All collected schemas are compiled together; validate throws on the first error, so the
        // test needs no assertion.
        SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(sources.toArray(new Source[0]))
                .newValidator().validate(new StreamSource(getClass().getResource("Cycle8OTConfiguration.xml").toString()));
    }

    @Test
    void refusesConfigurationsBreakingItsChecks() {
        System.setProperty("Telescope", "SameName");
        Exception e = assertThrows(OTXMLConfigurationReader.InvalidOTCOnfigurationException.class, reader::getOTConfiguration);
        assertEquals("Configuration name already used : C-1", e.getMessage());
        // asked again, the refused document is not handed out from the cache
        assertThrows(OTXMLConfigurationReader.InvalidOTCOnfigurationException.class, reader::getOTConfiguration);

        System.setProperty("Telescope", "Baselines");
        // Baselines holds a configuration whose minimum baseline is above its maximum, and the
        // message begins with that statement.
        e = assertThrows(OTXMLConfigurationReader.InvalidOTCOnfigurationException.class, reader::getOTConfiguration);
        assertTrue(e.getMessage().startsWith("Min baseline is greater than the max baseline"));
    }

    @Test
    void refusesDocumentsThatDoNotUnmarshal() {
        System.setProperty("Telescope", "Broken");
        assertThrows(JAXBException.class, reader::getOTConfiguration);

        System.setProperty("Telescope", "Misspelt");
        // Broken and Misspelt both fail with a JAXBException, the second with the reader's own
        // message; a telescope with no file fails with a RuntimeException.
        JAXBException e = assertThrows(JAXBException.class, reader::getOTConfiguration);
        assertEquals("Unable to unmarshall array configuration XML", e.getMessage());

        System.setProperty("Telescope", "Missing");
        assertThrows(RuntimeException.class, reader::getOTConfiguration);
    }
}

/*
 * Reads a container configuration from literal XML and validates it, then writes it out and reads
 * it again. It checks the values of the container, its deploy info and its logging configuration,
 * and that the binding refuses documents it cannot read.
 */
package alma.maci.containerconfig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.maci.containerconfig.types.ContainerImplLangType;
import alma.maci.loggingconfig.LoggingConfig;
import alma.maci.loggingconfig.types.LogLevel;
import java.io.StringReader;
import java.io.StringWriter;
import org.exolab.castor.xml.MarshalException;
import org.junit.jupiter.api.Test;

class ContainerTest {

    @Test
    void readsValidatesAndWritesBackAContainerConfiguration() throws Exception {
        String xml = "<container impl-lang=\"cpp\" timeout=\"12.5\" manager-retry=\"3\">"
                + "<deploy-info host=\"gns\" start-on-demand=\"true\"/>"
                + "<logging-config immediate-dispatch-level=\"10\" max-logs-per-second=\"50\">"
                + "<e name=\"jacorb\"/><e name=\"CORBA\"/></logging-config></container>";

        Container container = Container.unmarshalContainer(new StringReader(xml));
        container.validate();
        StringWriter out = new StringWriter();
        container.marshal(out);
        Container read = Container.unmarshalContainer(new StringReader(out.toString()));
        StringWriter again = new StringWriter();
        read.marshal(again);

        // The second write must equal the first, so one round trip through the binding leaves the
        // written form stable.
        assertEquals(out.toString(), again.toString());
        assertTrue(out.toString().contains("immediate-dispatch-level=\"10\""));
        assertSame(ContainerImplLangType.CPP, read.getImplLang());
        assertEquals(12.5, read.getTimeout());
        assertEquals(3, read.getManagerRetry());
        assertEquals("gns", read.getDeployInfo().getHost());
        assertTrue(read.getDeployInfo().getStartOnDemand());
        LoggingConfig logging = read.getLoggingConfig();
        // The attribute text "10" binds to the constant LogLevel.VALUE_10, which is compared by
        // identity.
        assertSame(LogLevel.VALUE_10, logging.getImmediateDispatchLevel());
        assertEquals(50, logging.getMaxLogsPerSecond());
        assertEquals(2, logging.getECount());
        // The e elements keep document order, so index 1 is the second one written.
        assertEquals("CORBA", logging.getE(1).getName());
    }

    @Test
    void refusesADocumentThatCannotBeBound() {
        // The first document is not well-formed because deploy-info is never closed; the second
        // names an implementation language that the binding refuses.
        assertThrows(MarshalException.class,
                () -> Container.unmarshalContainer(new StringReader("<container><deploy-info></container>")));
        assertThrows(MarshalException.class,
                () -> Container.unmarshalContainer(new StringReader("<container impl-lang=\"fortran\"/>")));
    }
}

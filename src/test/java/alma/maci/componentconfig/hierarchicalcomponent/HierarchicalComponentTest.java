/*
 * Builds a hierarchical component with one child in code, writes it to XML, reads it back and
 * validates it, then checks that each value that was set survives the round trip.
 */
package alma.maci.componentconfig.hierarchicalcomponent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.maci.componentconfig.hierarchicalcomponent.types.ComponentInfoImplLangType;
import alma.maci.componentconfig.hierarchicalcomponent.types.HierarchicalComponentImplLangType;
import java.io.StringReader;
import java.io.StringWriter;
import org.junit.jupiter.api.Test;

class HierarchicalComponentTest {

    @Test
    void readsValidatesAndWritesBack() throws Exception {
        HierarchicalComponent parent = new HierarchicalComponent();
        parent.setName("MOUNT");
        parent.setCode("alma.control.Mount");
        parent.setImplLang(HierarchicalComponentImplLangType.JAVA);
        parent.setKeepAliveTime(30);
        ComponentInfo child = new ComponentInfo();
        child.setName("MOUNT/ENCODER");
        child.setImplLang(ComponentInfoImplLangType.CPP);
        // The child is added through addE, so it is read back as element 0 of the E list and
        // getECount is 1.
        parent.addE(child);

        StringWriter out = new StringWriter();
        parent.marshal(out);
        HierarchicalComponent read = HierarchicalComponent.unmarshalHierarchicalComponent(new StringReader(out.toString()));
        read.validate();

        assertEquals("MOUNT", read.getName());
        assertSame(HierarchicalComponentImplLangType.JAVA, read.getImplLang());
        assertEquals("alma.control.Mount", read.getCode());
        // The keep-alive time was set, so hasKeepAliveTime must report it after reading; the
        // implementation languages are enum constants and are compared by identity.
        assertTrue(read.hasKeepAliveTime());
        assertEquals(30, read.getKeepAliveTime());
        assertEquals(1, read.getECount());
        assertEquals("MOUNT/ENCODER", read.getE(0).getName());
        assertSame(ComponentInfoImplLangType.CPP, read.getE(0).getImplLang());
    }
}

/*
 * Feeds SlapParser a small VOTable built in memory and checks how each row becomes a SpectralLine:
 * which columns are read, how species and transition text are normalized, how MHz frequencies
 * become GHz, and how the optional species filter and its argument checks behave.
 */
package alma.obsprep.services.experts.spectralline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import jsky.catalog.vo.VoTable;

import org.junit.jupiter.api.Test;

class SlapParserTest {

    /**
     * Three rows, each with a wavelength column the parser does not read; the frequency column
     * holds MHz, so CO's 230538.0 must come out as 230.538 GHz.
     */
    private static VoTable votable() throws IOException {
        String xml = "<VOTABLE version=\"1.3\" xmlns=\"http://www.ivoa.net/xml/VOTable/v1.3\"><RESOURCE><TABLE>"
                + "<FIELD name=\"molformula_noparens\" datatype=\"char\" arraysize=\"*\"/>"
                + "<FIELD name=\"wavelength\" datatype=\"double\"/>"
                + "<FIELD name=\"quantum numbers\" datatype=\"char\" arraysize=\"*\"/>"
                + "<FIELD name=\"frequency\" datatype=\"double\"/>"
                + "<FIELD name=\"sijmu2\" datatype=\"double\"/>"
                + "<FIELD name=\"upperstateenergyK\" datatype=\"double\"/>"
                + "<FIELD name=\"line_id\" datatype=\"int\"/>"
                + "<DATA><TABLEDATA>"
                + "<TR><TD>CO</TD><TD>0.0013</TD><TD>J = 2 - 1</TD><TD>230538.0</TD><TD>0.02425</TD><TD>16.6</TD><TD>2</TD></TR>"
                + "<TR><TD>13CO</TD><TD>0.00136</TD><TD>J=2-1</TD><TD>220398.6842</TD><TD>0.0244</TD><TD>15.87</TD><TD>5</TD></TR>"
                + "<TR><TD>HCNv=1</TD><TD>0.00113</TD><TD>J=3-2</TD><TD>265852.709</TD><TD>26.7</TD><TD>1050.0</TD><TD>9</TD></TR>"
                + "</TABLEDATA></DATA></TABLE></RESOURCE></VOTABLE>";
        // Each call parses the XML again from a fresh byte stream, so every parse works on its own
        // table.
        return new VoTable(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    void readsEveryRowIntoALineSkippingUnknownColumns() throws IOException {
        List<SpectralLine> lines = new SlapParser().parse(votable());

        assertEquals(3, lines.size());
        SpectralLine co = lines.get(0);
        assertEquals("CO", co.getSpecies());
        // The cell "J = 2 - 1" comes back as "J =2-1": the spaces after '=' and around '-' are
        // dropped and the one before '=' stays, and the title joins species and transition with a
        // single space.
        assertEquals("J =2-1", co.getTransition());
        assertEquals("CO J =2-1", co.getTitle());
        assertEquals(230.538, co.getFrequencyInGHz(), 1e-9);
        assertEquals(0.02425, co.getSmu());
        assertEquals(16.6, co.getUpperStateEnergy());
        assertEquals(2, co.getLineId());
        // Rows read from the table are typed ONLINE.
        assertEquals(SpectralLine.Type.ONLINE, co.getType());
        // The species "HCNv=1" gains a space before "v=".
        assertEquals("HCN v=1", lines.get(2).getSpecies());
    }

    @Test
    void filtersBySpeciesAndRefusesAnEmptyName() throws IOException {
        // With the flag on, "co" keeps only the CO row and not 13CO, so the match ignores case but
        // takes the whole name.
        List<SpectralLine> co = new SlapParser().parse(votable(), "co", true);
        assertEquals(1, co.size());
        assertEquals("CO", co.get(0).getSpecies());

        // The filter is normalized like the stored species.
        assertEquals("HCN v=1", new SlapParser().parse(votable(), "HCNv=1", true).get(0).getSpecies());
        // With the flag off, every row comes back whatever name is given.
        assertEquals(3, new SlapParser().parse(votable(), "CO", false).size());

        // The name is checked even when the flag is off: an empty name or a null name throws
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> new SlapParser().parse(votable(), "", false));
        assertThrows(IllegalArgumentException.class, () -> new SlapParser().parse(votable(), null, true));
    }
}

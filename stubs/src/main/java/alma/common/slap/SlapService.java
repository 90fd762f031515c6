// Stands in for the observatory's spectral-line (SLAP, Simple Line Access Protocol) web service:
// answers a queryData request (WAVELENGTH range in metres, optional CHEMICAL_ELEMENT species) with
// a VOTable of the matching lines of the line list shipped in stubs/data/spectral-lines.txt.
package alma.common.slap;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class SlapService {
    private static final double SPEED_OF_LIGHT = 299792458.0;

    private static final Path LINE_LIST = Paths.get("stubs", "data", "spectral-lines.txt");

    private static final String[][] FIELDS = {
        {"line_id", "int"}, {"molformula_noparens", "char"}, {"chemicalname", "char"},
        {"quantum numbers", "char"}, {"frequency", "double"}, {"sijmu2", "double"},
        {"upperstateenergyK", "double"}, {"catalog name", "char"}};

    /**
     * @param query the request's query string, e.g. "REQUEST=queryData&WAVELENGTH=1.2E-3/1.4E-3"
     */
    public static InputStream queryData(String query) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq).toUpperCase(),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        if (!"queryData".equalsIgnoreCase(params.get("REQUEST"))) {
            throw new IOException("SLAP: unsupported REQUEST " + params.get("REQUEST"));
        }
        String[] range = params.getOrDefault("WAVELENGTH", "").split("/");
        double lowMHz, highMHz;
        try {
            lowMHz = SPEED_OF_LIGHT / Double.parseDouble(range[1]) / 1e6;
            highMHz = SPEED_OF_LIGHT / Double.parseDouble(range[0]) / 1e6;
        } catch (RuntimeException e) {
            throw new IOException("SLAP: bad WAVELENGTH " + params.get("WAVELENGTH"), e);
        }
        String species = params.get("CHEMICAL_ELEMENT");

        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
                .append("<VOTABLE version=\"1.3\" xmlns=\"http://www.ivoa.net/xml/VOTable/v1.3\">\n")
                .append("<RESOURCE type=\"results\">\n<INFO name=\"QUERY_STATUS\" value=\"OK\"/>\n<TABLE>\n");
        for (String[] field : FIELDS) {
            xml.append("<FIELD name=\"").append(field[0]).append("\" datatype=\"").append(field[1])
                    .append(field[1].equals("char") ? "\" arraysize=\"*\"/>\n" : "\"/>\n");
        }
        xml.append("<DATA><TABLEDATA>\n");
        for (String line : Files.readAllLines(LINE_LIST, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] cells = line.split("\\|");
            double mhz = Double.parseDouble(cells[4]);
            if (mhz < lowMHz || mhz > highMHz || (species != null && !species.equalsIgnoreCase(cells[1]))) {
                continue;
            }
            xml.append("<TR>");
            for (String cell : cells) {
                xml.append("<TD>").append(cell.replace("&", "&amp;").replace("<", "&lt;")).append("</TD>");
            }
            xml.append("</TR>\n");
        }
        xml.append("</TABLEDATA></DATA>\n</TABLE>\n</RESOURCE>\n</VOTABLE>\n");
        return new ByteArrayInputStream(xml.toString().getBytes(StandardCharsets.UTF_8));
    }
}

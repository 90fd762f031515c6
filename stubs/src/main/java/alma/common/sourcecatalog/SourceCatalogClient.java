// Stands in for the client of the observatory's calibrator source-catalogue server. The
// replacement server is the file stubs/data/source-catalogue.csv (real calibrator positions and
// flux measurements), searched here on each query by position and radius, frequency and flux
// range and name.
package alma.common.sourcecatalog;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SourceCatalogClient {

    static final Path DATA_FILE = Paths.get("stubs", "data", "source-catalogue.csv");

    /**
     * The measurements that match every criterion given. A NaN position (or radius) searches the
     * whole sky; an empty name matches any source, otherwise a source matches when one of its
     * names contains it. Frequencies in Hz, flux densities in Jy, angles in degrees. With a
     * position the result is ordered by distance from it, else by name; then by frequency.
     */
    public List<Measurement> searchMeasurements(double ra, double dec, double radius,
            double minFrequency, double maxFrequency, double minFlux, double maxFlux, String name) {
        boolean cone = !Double.isNaN(ra) && !Double.isNaN(dec) && !Double.isNaN(radius);
        String nameKey = name == null ? "" : CatalogueFile.key(name);
        List<Measurement> result = new ArrayList<>();
        for (Source source : readSources()) {
            if (cone && CatalogueFile.separation(ra, dec, source.getRa(), source.getDec()) > radius) {
                continue;
            }
            if (!nameKey.isEmpty() && source.getNames().stream()
                    .noneMatch(n -> CatalogueFile.key(n).contains(nameKey))) {
                continue;
            }
            for (Measurement m : source.getMeasurements()) {
                if (m.getFrequency() >= minFrequency && m.getFrequency() <= maxFrequency
                        && m.getFlux() >= minFlux && m.getFlux() <= maxFlux) {
                    result.add(m);
                }
            }
        }
        Comparator<Measurement> order = cone
                ? Comparator.comparingDouble(m -> CatalogueFile.separation(ra, dec, m.getRa(), m.getDec()))
                : Comparator.comparing(m -> m.getNames().get(0));
        result.sort(order.thenComparingDouble(Measurement::getFrequency));
        return result;
    }

    private static List<Source> readSources() {
        Map<String, Source> sources = new HashMap<>();
        List<Source> ordered = new ArrayList<>();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        int id = 0;
        for (String[] row : CatalogueFile.read(DATA_FILE)) {
            id++;
            Source source = sources.get(row[0]);
            if (source == null) {
                source = new Source(CatalogueFile.names(row[0]), CatalogueFile.parseRa(row[1]),
                        CatalogueFile.parseDec(row[2]));
                sources.put(row[0], source);
                ordered.add(source);
            }
            try {
                source.getMeasurements().add(new Measurement(id, source,
                        Double.parseDouble(row[3]) * 1e9, Double.parseDouble(row[4]),
                        dateFormat.parse(row[5].trim())));
            } catch (ParseException e) {
                throw new IllegalStateException("Bad date in line " + id + " of " + DATA_FILE, e);
            }
        }
        return ordered;
    }
}

package alma.obsprep.services.experts.spectralline;

import alma.common.slap.SlapService;
import alma.valuetypes.Frequency;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import jsky.catalog.vo.VoTable;

/**
 * Queries the spectral-line (SLAP) service for the lines in a frequency range.
 */
public class SlapClient {
    /**
     * Metres per second. It turns frequencies in Hz into wavelengths in metres.
     */
    private static final double SPEED_OF_LIGHT = 299792458.0;

    /**
     * @param species the species to keep, or null or empty for all
     * @return the lines from low to high, in the order of SpectralLineComparators.FREQUENCY_COMPARATOR
     */
    public List<SpectralLine> search(Frequency low, Frequency high, String species) throws IOException {
        // SLAP takes the range as wavelengths in metres, shortest first.
        String query = "REQUEST=queryData&WAVELENGTH="
                + SPEED_OF_LIGHT / high.getContentInUnits(Frequency.UNIT_HZ) + "/"
                + SPEED_OF_LIGHT / low.getContentInUnits(Frequency.UNIT_HZ);
        // For 90 to 100 GHz the range goes out as about 0.0029979/0.0033310 m. A null or blank
        // species means no filter.
        boolean filter = species != null && !species.trim().isEmpty();
        // The species is trimmed and UTF-8 form-encoded once. The same encoded text goes to the
        // parser.
        String encodedSpecies = filter ? URLEncoder.encode(species.trim(), StandardCharsets.UTF_8) : null;
        if (filter) {
            query += "&CHEMICAL_ELEMENT=" + encodedSpecies;
        }

        VoTable vot;
        // The VoTable is built inside the try, so the stream is read before it is closed.
        try (InputStream in = SlapService.queryData(query)) {
            vot = new VoTable(in);
        }
        // The parser decodes the species name as it came in the query.
        List<SpectralLine> lines = filter ? new SlapParser().parse(vot, encodedSpecies, true)
                : new SlapParser().parse(vot);
        // Sorting happens in place, so the parser must return a modifiable list.
        lines.sort(SpectralLineComparators.FREQUENCY_COMPARATOR);
        return lines;
    }
}

/*
 * Runs spectral line searches through SlapClient over GHz ranges and checks what comes back:
 * titles, frequencies and values of the lines, their frequency order, the empty result for a range
 * with no lines, and the species filter.
 */
package alma.obsprep.services.experts.spectralline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.valuetypes.Frequency;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class SlapClientTest {

    /**
     * Builds a new client for each call and turns the GHz bounds into Frequency values; a null
     * species returns lines of every species, here both CH3OH and CO.
     */
    private static List<SpectralLine> search(double lowGHz, double highGHz, String species) throws IOException {
        return new SlapClient().search(Frequency.createFrequencyGHZ(lowGHz), Frequency.createFrequencyGHZ(highGHz), species);
    }

    @Test
    void listsTheLinesInTheRangeSortedByFrequency() throws IOException {
        List<SpectralLine> lines = search(230.0, 231.0, null);

        assertEquals(List.of("CH3OH 3(-2,2)-4(-1,4) E", "CO J=2-1"),
                lines.stream().map(SpectralLine::getTitle).collect(Collectors.toList()));
        assertEquals(230.02706, lines.get(0).getFrequencyInGHz(), 1e-9);
        assertEquals(39.83, lines.get(0).getUpperStateEnergy());
        assertEquals(0.02425, lines.get(1).getSmu());
        List<SpectralLine> sorted = new ArrayList<>(lines);
        sorted.sort(SpectralLineComparators.FREQUENCY_COMPARATOR);
        // Sorting a copy with FREQUENCY_COMPARATOR must leave it equal to the result, so the
        // client already returns lines in that order, with the CH3OH line at 230.02706 GHz ahead
        // of CO.
        assertEquals(sorted, lines);

        // A range that holds no line gives an empty list, not an error.
        assertTrue(search(300.0, 301.0, null).isEmpty());
    }

    @Test
    void keepsOnlyTheSpeciesAskedFor() throws IOException {
        // '+' must survive the trip through the query and the parser's decoding.
        List<SpectralLine> lines = search(80.0, 400.0, "HCO+");

        assertEquals(3, lines.size());
        assertEquals(89.1885247, lines.get(0).getFrequencyInGHz(), 1e-9);
        assertEquals(356.734223, lines.get(2).getFrequencyInGHz(), 1e-9);
        assertTrue(lines.stream().allMatch(l -> l.getSpecies().equals("HCO+")));
        // The species must match as a whole name: a substring match on CO would also return the
        // three HCO+ lines, so the count would be more than three.
        assertEquals(3, search(80.0, 400.0, "CO").size());
    }
}

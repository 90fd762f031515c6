package alma.obsprep.services.experts.spectralline;

import java.util.Comparator;

/**
 * Orderings of spectral lines. Lines without a frequency sort after all others.
 */
public final class SpectralLineComparators {
    /**
     * By title, ignoring case, then by frequency.
     */
    public static final Comparator<SpectralLine> TITLE_COMPARATOR = Comparator
            .comparing(SpectralLine::getTitle, String.CASE_INSENSITIVE_ORDER)
            .thenComparingDouble(SpectralLine::getFrequencyInGHz);

    /**
     * By frequency, then by title; the order of a line list.
     */
    public static final Comparator<SpectralLine> FREQUENCY_COMPARATOR = Comparator
            .comparingDouble(SpectralLine::getFrequencyInGHz)
            .thenComparing(SpectralLine::getTitle, String.CASE_INSENSITIVE_ORDER);

    /**
     * Holds only the two comparators and is never instantiated. Each breaks ties with the other
     * key.
     */
    private SpectralLineComparators() {
    }
}

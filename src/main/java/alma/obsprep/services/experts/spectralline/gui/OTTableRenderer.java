package alma.obsprep.services.experts.spectralline.gui;

import java.util.Optional;
import java.util.function.Predicate;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Base renderer of the spectral-line tables. A subclass highlights a Double cell when the
 * predicate is present and matches it; by default there is none.
 */
class OTTableRenderer extends DefaultTableCellRenderer {
    /**
     * Empty means no cell is highlighted. A subclass sets a predicate to turn highlighting on.
     */
    protected Optional<Predicate<Double>> doubleHighlightCellPredicate = Optional.empty();
}

package alma.obsprep.services.experts.spectralline.gui;

import java.text.Format;
import java.text.SimpleDateFormat;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Cell renderers that show a table's raw numbers in their unit: separations in degrees,
 * frequencies in Hz, flux densities in Jy, and dates.
 */
public class TableCellRendererFactory {

    public enum Units {
        SEPARATION, FREQUENCY, FLUX_DENSITY, DATE
    }

    public static TableCellRenderer getTableCellRenderer(Units units) {
        switch (units) {
            case SEPARATION:
                // Separations are in degrees and shown as a sexagesimal arc.
                return new FormatRenderer(UnitFormat.sexagesimalArc());
            case FREQUENCY:
                return new FormatRenderer(UnitFormat.frequency("###0.000"));
            case FLUX_DENSITY:
                return new FormatRenderer(UnitFormat.fluxDensity());
            default:
                // DATE, and any value not matched above, gets the date renderer.
                return new FormatRenderer(new SimpleDateFormat("yyyy-MM-dd"));
        }
    }

    private static class FormatRenderer extends DefaultTableCellRenderer {
        private final Format format;

        FormatRenderer(Format format) {
            this.format = format;
            // Numbers are left-aligned, like the text columns.
            setHorizontalAlignment(SwingConstants.LEFT);
        }

        /**
         * The format must accept the value's type. SimpleDateFormat takes a Date or Number and
         * throws IllegalArgumentException on anything else.
         */
        @Override
        protected void setValue(Object value) {
            // A missing value (no query position for a separation) shows as an empty cell.
            setText(value == null ? "" : format.format(value));
        }
    }
}

/*
 * Backs a Swing table of catalogue measurements, one row per Measurement, with a separation column
 * worked out from a query position held as two strings. setCalibrators copies the list it is given
 * and getCalibrators returns a copy, so callers and the model never share a list; get returns the
 * stored Measurement by model row. Every setter fires a full data change, because a new query RA
 * or Dec changes every separation cell. Cells are computed afresh in getValueAt each time; nothing
 * is cached.
 */
package alma.obsprep.services.experts.calibrators;

import alma.common.sourcecatalog.Measurement;
import alma.common.sourcecatalog.utilities.TextUtils;
import alma.obsprep.services.experts.CalibratorExpert;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Catalogue measurements, one per row: source names, position, separation from the query
 * position, frequency (Hz), flux density (Jy) and date.
 */
public class MeasurementTableModel extends AbstractTableModel {

    private static final String[] COLUMNS = {"Source", "RA", "Dec", "Separation", "Frequency", "Flux Density", "Date"};
    /**
     * Parallel to COLUMNS by index: separation, frequency and flux cells are Doubles and the date
     * a Date, so anything that picks a renderer or comparator by column class treats them as
     * numbers and dates rather than text.
     */
    private static final Class<?>[] CLASSES = {String.class, String.class, String.class, Double.class, Double.class, Double.class, Date.class};

    private List<Measurement> calibrators = new ArrayList<>();
    private String queryRA;
    private String queryDec;

    public void setCalibrators(List<Measurement> calibrators) {
        this.calibrators = new ArrayList<>(calibrators);
        fireTableDataChanged();
    }

    public List<Measurement> getCalibrators() {
        return new ArrayList<>(calibrators);
    }

    public Measurement get(int row) {
        return calibrators.get(row);
    }

    public void setQueryRA(String ra) {
        queryRA = ra;
        fireTableDataChanged();
    }

    public void setQueryDec(String dec) {
        queryDec = dec;
        fireTableDataChanged();
    }

    @Override
    public int getRowCount() {
        return calibrators.size();
    }

    @Override
    public int getColumnCount() {
        return COLUMNS.length;
    }

    @Override
    public String getColumnName(int column) {
        return COLUMNS[column];
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return CLASSES[column];
    }

    @Override
    public Object getValueAt(int row, int column) {
        // row is a model index, so a caller with a sorted view must convert it first.
        Measurement m = calibrators.get(row);
        switch (column) {
            case 0:
                return TextUtils.join(m.getNames(), ";");
            case 1:
                return CalibratorExpert.formatRa(m.getRa());
            case 2:
                return CalibratorExpert.formatDec(m.getDec());
            case 3:
                return separation(m);
            case 4:
                return m.getFrequency();
            case 5:
                return m.getFlux();
            // Column 6, the date, and any other index past the flux column land here.
            default:
                return m.getDate();
        }
    }

    /** Degrees from the query position, or null while the query has no readable position. */
    private Double separation(Measurement m) {
        // Until both query strings are set and parse, or if the separation itself throws, the
        // catch turns the failure into a null cell instead of breaking the table.
        try {
            return CalibratorExpert.separation(CalibratorExpert.parseRa(queryRA), CalibratorExpert.parseDec(queryDec),
                    m.getRa(), m.getDec());
        } catch (RuntimeException e) {
            return null;
        }
    }
}

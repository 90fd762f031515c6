/*
 * Table model that shows a list of observatory-goal sources as rows with name, RA and Dec columns.
 * setTargets replaces the rows with a copy of the given list and refreshes the table. The RA and
 * Dec cells format the source coordinates in degrees through CalibratorExpert.
 */
package alma.obsprep.ot.editors.obsproject;

import alma.obsprep.bo.obsproject.ObservatoryGoalTargetParameters;
import alma.obsprep.services.experts.CalibratorExpert;
import alma.valuetypes.Angle;
import alma.valuetypes.SkyCoordinates;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The sources of an observatory goal's list, one per row: name, RA and Dec.
 */
public class ObservatoryGoalTargetParametersTableModel extends AbstractTableModel {

    private static final String[] COLUMNS = {"Source Name", "RA", "Dec"};

    private List<ObservatoryGoalTargetParameters> targets = new ArrayList<>();

    public void setTargets(List<ObservatoryGoalTargetParameters> targets) {
        // Copies the list, so later changes to the caller's list cannot alter rows without a table
        // event. A null argument throws.
        this.targets = new ArrayList<>(targets);
        fireTableDataChanged();
    }

    public ObservatoryGoalTargetParameters get(int row) {
        return targets.get(row);
    }

    /**
     * Returns -1 when the source is not listed. Matching uses the list's equals.
     */
    public int indexOf(ObservatoryGoalTargetParameters tp) {
        return targets.indexOf(tp);
    }

    @Override
    public int getRowCount() {
        return targets.size();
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
    public Object getValueAt(int row, int column) {
        ObservatoryGoalTargetParameters tp = targets.get(row);
        if (column == 0) {
            return tp.getSourceName();
        }
        SkyCoordinates c = tp.getSourceCoordinates();
        // A source without coordinates shows empty RA and Dec cells rather than failing.
        if (c == null) {
            return "";
        }
        // Column 1 reads the longitude, and every other column that reaches this line reads the
        // latitude, both converted to degrees before formatting.
        return column == 1 ? CalibratorExpert.formatRa(c.getLongitude().getContentInUnits(Angle.UNIT_DEG))
                : CalibratorExpert.formatDec(c.getLatitude().getContentInUnits(Angle.UNIT_DEG));
    }
}

/*
 * Adapts an ExpertParametersModel's keyword/value list to a two-column Swing table, with keywords
 * in column 0 and values in column 1. Reads go to the model's list on every call, so the row count
 * and cell contents follow the live list. Each cell edit changes the KeywordValue object in place
 * and then republishes the whole list to the model under the editor's keyword/value table field
 * ID. The listener and fire methods keep their listeners in the inherited listenerList, as
 * class/listener pairs.
 */
package alma.obsprep.ot.models.misc;

import alma.obsprep.ot.editors.misc.ExpertParametersEditor;
import alma.valuetypes.KeywordValue;

import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

public class ExpertParametersTableModel extends AbstractTableModel {
    /**
     * Read on every row count, cell read and cell edit. It is not copied, so changes to the
     * model's list show up here without any notification.
     */
    private ExpertParametersModel expertParametersModel = null;
    
    public ExpertParametersTableModel(ExpertParametersModel expertParametersModel) {
        this.expertParametersModel = expertParametersModel;
    }

    /**
     * Convenience method returning the keyword/value pairs of the model.
     */
    private List<KeywordValue> getKeywordValuePairs() {
        return expertParametersModel.getKeywordValuePairs();
    }
    
    /**
     * Return the number of rows.
     */
    @Override
    public int getRowCount() {
        // A null list counts as zero rows, so a table shows nothing and does not ask this model
        // for any cell.
        List<KeywordValue> keywordValueList = this.getKeywordValuePairs();
        if (keywordValueList == null) {
            return 0;
        } else {
            return keywordValueList.size();
        }
    }
    
    /**
     * Return 2 (Keyword/Value)
     */
    @Override
    public int getColumnCount() {
        return 2;
    }
    
    /**
     * Return the column name
     * @return the String representing one of the two columns.
     */
    @Override
    public String getColumnName(int columnIndex) {
        String columnName = null;
        switch (columnIndex) {
        case 0:
            columnName = "Keyword";
            break;
        case 1:
            columnName = "Value";
            break;
        default:
            // Indexes other than 0 and 1 get a placeholder name rather than null.
            columnName = "unknown";
        }
        return columnName;
    }
    
    /**
     * Return the column class for either case.
     */
    @Override
    public Class getColumnClass(int column) {
        // Both real columns hold plain strings; any other index returns null.
        Class columnClass = null;
        switch (column) {
        case 0:
            columnClass = String.class;
            break;
        case 1:
            columnClass = String.class;
            break;
        }
        return columnClass;
    }
    
    /**
     * Return true. This allows every cell to be editable.
     */
    @Override
    public boolean isCellEditable(int row, int column) {
        return true;
    }
    
    /**
     * Return the value at specified row and column.
     */
    @Override
    public Object getValueAt(int row, int column) {
        // The row indexes straight into the model's list, so it must be below getRowCount().
        KeywordValue keywordValue = getKeywordValuePairs().get(row);
        String keyword = keywordValue.getKeyword();
        String value = keywordValue.getValue();
        
        Object result = null;
        
        switch (column) {
        case 0:
            result = keyword;
            break;
        case 1:
            result = value;
            break;
        }
        return result;
    }
    
    /**
     * Used when the cell value is updated because of editing by the user.
     * Sets a new value for one of the strings of a keywordvalue.
     */
    @Override
    public void setValueAt(Object value, int row, int column) {
        KeywordValue keywordValue = getKeywordValuePairs().get(row);
        // Editors are expected to hand back strings, because both columns declare String.class.
        String newValue = (String) value;
        
        switch (column) {
        case 0:
            keywordValue.setKeyword(newValue);
            break;
        case 1:
            keywordValue.setValue(newValue);
            break;
        }
        // Publishing runs after each edit, even when the column index matched neither case and
        // nothing changed. It sends the whole list, not just the edited pair.
        if (expertParametersModel != null) {
            expertParametersModel.publish(ExpertParametersEditor.KEYWORDVALUE_TABLE_FID , getKeywordValuePairs());
        }
    }
    
    @Override
    public void addTableModelListener(TableModelListener listener) {
        listenerList.add(TableModelListener.class, listener);
    }
    
    @Override
    public void removeTableModelListener(TableModelListener listener) {
        listenerList.remove(TableModelListener.class, listener);
    }
    
    @Override
    public TableModelListener[] getTableModelListeners() {
        return listenerList.getListeners(TableModelListener.class);
    }
    
    @Override
    public void fireTableDataChanged() {
        fireTableChanged(new TableModelEvent(this));
    }
    
    @Override
    public void fireTableStructureChanged() {
        // A HEADER_ROW event tells listening tables that the columns may have changed, not just
        // the rows.
        fireTableChanged(new TableModelEvent(this, TableModelEvent.HEADER_ROW));
    }
    
    @Override
    public void fireTableRowsInserted(int firstRow, int lastRow) {
        fireTableChanged(new TableModelEvent(this, firstRow, lastRow, TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT));
    }
    
    @Override
    public void fireTableRowsUpdated(int firstRow, int lastRow) {
        fireTableChanged(new TableModelEvent(this, firstRow, lastRow, TableModelEvent.ALL_COLUMNS, TableModelEvent.UPDATE));
    }
    
    @Override
    public void fireTableRowsDeleted(int firstRow, int lastRow) {
        fireTableChanged(new TableModelEvent(this, firstRow, lastRow, TableModelEvent.ALL_COLUMNS, TableModelEvent.DELETE));
    }
    
    @Override
    public void fireTableCellUpdated(int row, int column) {
        // This constructor form builds an UPDATE event that covers just one cell.
        fireTableChanged(new TableModelEvent(this, row, row, column));
    }
    
    @Override
    public void fireTableChanged(TableModelEvent evt) {
        final Object[] listeners = listenerList.getListenerList();
        // EventListenerList stores entries as alternating class/listener pairs, so the loop steps
        // by two from the last pair. Listeners registered later are called first. With two
        // listeners the array has length 4, so i takes the values 2 and then 0.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == TableModelListener.class) {
                ((TableModelListener) listeners[i + 1]).tableChanged(evt);
            }
        }
    }
}

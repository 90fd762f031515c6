package alma.obsprep.ot.editors.sciencegoals;

import alma.obsprep.ot.gui.factory.Table;

import javax.swing.table.TableModel;

/** The table of a goal's resolution elements; a user edit restriction only enables or disables it. */
public class MultiResolutionElementTable extends Table {

    /**
     * Adds no behaviour to Table; the model is passed straight through.
     */
    public MultiResolutionElementTable(TableModel model) {
        super(model);
    }
}

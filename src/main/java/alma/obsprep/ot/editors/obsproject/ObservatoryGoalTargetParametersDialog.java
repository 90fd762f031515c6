/*
 * Wraps a source-parameters editor in a dialog and records whether the user accepted it. The Done
 * listener finalizes pending edits, clears the cancelled flag and disposes. Cancel leaves the flag
 * true, and closing the window sets it to true.
 */
package alma.obsprep.ot.editors.obsproject;

import alma.obsprep.ot.gui.toplevel.GuiFactory;
import alma.obsprep.ot.models.obsproject.ObservatoryGoalTargetParametersModel;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Dialog around an ObservatoryGoalTargetParametersEditor for a source entered by hand. Done
 * accepts the source; Cancel or closing the window cancels it (isCancelled).
 */
public class ObservatoryGoalTargetParametersDialog extends GuiFactory.Dialog {

    /**
     * Starts true, so any way out other than Done counts as cancelled.
     */
    private boolean cancelled = true;

    public ObservatoryGoalTargetParametersDialog(ObservatoryGoalTargetParametersModel model, boolean modal) {
        super();
        setModal(modal);
        setTitle("Source");
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        ObservatoryGoalTargetParametersEditor editor = new ObservatoryGoalTargetParametersEditor(model);
        editor.getDoneButton().addActionListener(e -> {
            // finalizeUserEdits runs before dispose so that an edit still open in a field reaches
            // the model.
            editor.finalizeUserEdits();
            cancelled = false;
            dispose();
        });
        editor.getCancelButton().addActionListener(e -> dispose());
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                cancelled = true;
            }
        });
        add(editor);
        pack();
    }

    public boolean isCancelled() {
        return cancelled;
    }
}

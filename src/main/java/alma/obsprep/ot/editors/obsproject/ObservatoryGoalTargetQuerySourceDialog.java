package alma.obsprep.ot.editors.obsproject;

import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.gui.toplevel.GuiFactory;

/**
 * Dialog around an ObservatoryGoalTargetQuerySourceEditor: edits the selection criteria of a
 * source list generated at execution time and tests them against the catalogue. The criteria are
 * changed in place; Close hides the dialog.
 */
public class ObservatoryGoalTargetQuerySourceDialog extends GuiFactory.Dialog {

    public ObservatoryGoalTargetQuerySourceDialog(Model model, boolean modal) {
        super();
        setModal(modal);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        ObservatoryGoalTargetQuerySourceEditor editor = new ObservatoryGoalTargetQuerySourceEditor(model);
        // Close only disposes; the criteria were already changed in place, so nothing is reverted.
        editor.getCloseButton().addActionListener(e -> dispose());
        add(editor);
        // Enter anywhere in the dialog presses Submit, running the test query.
        getRootPane().setDefaultButton(editor.getSubmitButton());
        pack();
    }
}

/*
 * Modal dialog that shows a QuerySourceEditor above an ObservatoryGoalTargetSelectorEditor and
 * records which measurements the user picks. OK copies the selector's chosen calibrators into the
 * selected list, while Cancel or closing the window empties it; all three hide and dispose the
 * dialog. Because the dialog is modal, setVisible(true) blocks the caller until then, after which
 * getSelected() gives the outcome.
 */
package alma.obsprep.ot.editors.obsproject;

import alma.common.sourcecatalog.Measurement;
import alma.obsprep.bo.obsproject.QuerySourceAdapter;
import alma.obsprep.bo.schedblock.QuerySource;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.gui.toplevel.GuiFactory;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.services.experts.calibrators.CalibratorExpertController;
import alma.obsprep.services.experts.calibrators.CalibratorExpertModel;
import alma.obsprep.util.UnitMapConfigurator;

import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.TitledBorder;

public class ObservatoryGoalTargetSelectorDialog extends GuiFactory.Dialog
{

    private final QuerySourceEditor queryEditor;
    private final ObservatoryGoalTargetSelectorEditor targetsEditor;
    /**
     * The same list instance is kept for the dialog's lifetime: it is cleared and refilled, never
     * replaced.
     */
    private final List<Measurement> selected = new ArrayList<>();

    public ObservatoryGoalTargetSelectorDialog(Model model, boolean singleSelection)
    {
        super();
        // Modality is set before the dialog is shown, so setVisible(true) blocks its caller until
        // the dialog is hidden.
        setModal(true);
        queryEditor = new QuerySourceEditor(model);
        targetsEditor = new ObservatoryGoalTargetSelectorEditor(model, singleSelection);
        // OK replaces any earlier selection rather than adding to it.
        targetsEditor.addOkButtonActionListener((evt)->
        {
            setVisible(false);
            selected.clear();
            selected.addAll(targetsEditor.getSelectedCalibrators());
            dispose();
        });
        // Cancel leaves the selection empty.
        targetsEditor.addCancelButtonActionListener((evt)->
        {
            setVisible(false);
            dispose();
            selected.clear();
        });
        // Closing the window counts as Cancel: the selection is cleared.
        addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent e)
            {
                setVisible(false);
                selected.clear();
                dispose();
            }});
        initComponents();
    }
    @Override
    public void setVisible(boolean b)
    {
        // The dialog is resized against the monitor with factor 0.8 on every show, not only the
        // first.
        if (b)
            rescaleToMonitor(0.8);
        super.setVisible(b);
    }

    public List<Measurement> getSelected()
    {
        // Returns the live list, not a copy; it is empty before any OK, after Cancel, and after
        // the window is closed.
        return selected;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // DISPOSE_ON_CLOSE disposes the window after the windowClosing listener in the constructor
        // has cleared the selection.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Target List Selector");
        setLayout(new GridBagLayout());

        // The query editor sits on row 0 and stretches only sideways; the results on row 1 take
        // all the extra space.
        GridBagConstraints queryEditorGridBagConstraints = new GridBagConstraints();
        queryEditorGridBagConstraints.gridx = 0;
        queryEditorGridBagConstraints.gridy = 0;
        queryEditorGridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        queryEditorGridBagConstraints.weightx = 1.0;

        add(queryEditor, queryEditorGridBagConstraints);

        GridBagConstraints targetsEditorGridBagConstraints = new GridBagConstraints();
        targetsEditorGridBagConstraints.gridx = 0;
        targetsEditorGridBagConstraints.gridy = 1;
        targetsEditorGridBagConstraints.fill = GridBagConstraints.BOTH;
        targetsEditorGridBagConstraints.weightx = 1.0;
        targetsEditorGridBagConstraints.weighty = 1.0;
        targetsEditor.setBorder(new TitledBorder("Search Results"));
        add(targetsEditor, targetsEditorGridBagConstraints);

        // pack sets the natural size, which setVisible then rescales when the dialog is shown.
        pack();

        // Make the submit button the default button
        getRootPane().setDefaultButton(targetsEditor.getSubmitQueryButton());
    }
    // </editor-fold>//GEN-END:initComponents

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {

        // Support classes and unit maps are set up before the model is built.
        InitServices.initModelSupportClasses();
        UnitMapConfigurator.configureUnitMaps();

        // We make a simple Source and build a SourceAdapter around it.
        // The model then fetches the document from the adapter.
        // The Source should be changed via the adapter for the model
        QuerySource qs = QuerySource.createQuerySource();
        QuerySourceAdapter qsa = new QuerySourceAdapter(qs);
        // Here the model receives the adapter at construction, so the document is present before
        // the dialog exists.
        CalibratorExpertModel model = new CalibratorExpertModel(qsa);
        CalibratorExpertController controller = new CalibratorExpertController();
        // The controller subscribes to the model before any UI exists.
        model.subscribe(controller);

        /* Create and display the dialog */
        EventQueue.invokeLater(() -> {
            try
            {
                UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
            } catch (ClassNotFoundException ex)
            {
                Logger.getLogger(ObservatoryGoalTargetsEditor.class.getName()).log(Level.SEVERE, null, ex);
            } catch (InstantiationException ex)
            {
                Logger.getLogger(ObservatoryGoalTargetsEditor.class.getName()).log(Level.SEVERE, null, ex);
            } catch (IllegalAccessException ex)
            {
                Logger.getLogger(ObservatoryGoalTargetsEditor.class.getName()).log(Level.SEVERE, null, ex);
            } catch (UnsupportedLookAndFeelException ex)
            {
                Logger.getLogger(ObservatoryGoalTargetsEditor.class.getName()).log(Level.SEVERE, null, ex);
            }
            ObservatoryGoalTargetSelectorDialog dialog = new ObservatoryGoalTargetSelectorDialog(model, false);
            // Closing the demo dialog ends the JVM.
            dialog.addWindowListener(new java.awt.event.WindowAdapter() {
                @Override
                public void windowClosing(java.awt.event.WindowEvent e) {
                    System.exit(0);
                }
            });
            // Because the dialog is modal, this call blocks until the dialog is hidden.
            dialog.setVisible(true);
        });
    }

}

/*
 * Builds a Swing panel for editing one observatory goal target: source name with a Resolve button,
 * sky coordinates, velocity, a table of calibration target properties, Add/Remove buttons and
 * Done/Cancel buttons. The constructor wires the shared ObservatoryGoalTargetParametersModel into
 * the child widgets and lays them out. It then asks the model to publish, so the model's state
 * comes back through modelChanged. Calibration properties travel both ways: modelChanged loads an
 * array into the local table model, and single-row cell edits return through tableChanged into the
 * parameters model at the same index. widgetUpdated turns a remove request into the selected rows'
 * objects, and the remove button is enabled only while a row is selected.
 */
package alma.obsprep.ot.editors.obsproject;

import alma.hla.runtime.obsprep.bo.AbstractDoubleWithUnit;
import alma.obsprep.bo.obsproject.CalibrationTargetProperties;
import alma.obsprep.bo.obsproject.ObservatoryGoalTargetParameters;
import alma.obsprep.guiutil.ScrollWhenFocusedPane;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.boEditors.ValueUnitPairCellRenderer;
import alma.obsprep.ot.editors.misc.ValueUnitPairCellEditor;
import alma.obsprep.ot.editors.valuetypes.SkyCoordsEditor;
import alma.obsprep.ot.editors.valuetypes.VelocityEditor;
import alma.obsprep.ot.gui.factory.Table;
import alma.obsprep.ot.gui.resources.Icons;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.ot.models.obsproject.GoalTargetParametersModel;
import alma.obsprep.ot.models.obsproject.ObservatoryGoalTargetParametersModel;
import alma.obsprep.util.UnitMapConfigurator;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.Sensitivity;

import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 *  "Editor" for a TargetParameters object
 *  used in the observation project: source name,
 *  coordinates, velocity and a table of target properties.
 *
 * @see alma.obsprep.bo.obsproject.ObservatoryGoalTargetParameters
 */
public class ObservatoryGoalTargetParametersEditor extends EditorWithGridBagLayout implements TableModelListener, ListSelectionListener{

    /**
     * Constructor sets the model, builds the panel and publishes the model
     */
    public ObservatoryGoalTargetParametersEditor(ObservatoryGoalTargetParametersModel tpm) {
        // The order matters. parametersModel must be set before initTargetParametersPanel, which
        // reads its sky-coordinates and velocity submodels. build registers listeners on
        // propertiesTable, which exists only after the panel is initialised. publish comes last,
        // once every widget and listener exists, so whatever reaches modelChanged finds the table
        // ready.
        setModel(tpm);
        parametersModel = tpm;
        initTargetParametersPanel();
        build();
        tpm.publish();
    }

    /**
     * Places the whole editor panel in a single cell of this component's GridBagLayout with fill
     * BOTH and both weights 1.0, so the panel takes all extra space on resize. panel is created in
     * initTargetParametersPanel, so that must have run first; the name argument is not used here.
     */
    @Override
    protected void addComponents(String name) {
        setLayout(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        this.add(panel, gridBagConstraints);
    }

    /**
     * After the superclass build under this editor's name, subscribes this editor to the table
     * model so cell edits reach tableChanged, and to the table's selection model so selection
     * changes reach valueChanged.
     */
    @Override
    protected void build() {
        super.build("ObservatoryGoalTargetParametersEditor");
        propertiesTableModel.addTableModelListener(this);
        propertiesTable.getSelectionModel().addListSelectionListener(this);
        
    }

    /**
     * @return the doneButton
     */
    public JButton getDoneButton() {
        // Non-null once the constructor has finished; the button is created with DONE_BUTTON_FID
        // as its field ID.
        return doneButton;
    }

    /**
     * @return the cancelButton
     */
    public JButton getCancelButton() {
        // Created with CANCEL_BUTTON_FID as its field ID; null only before
        // initTargetParametersPanel has run.
        return cancelButton;
    }

    /**
     * Returns the button created with RESOLVE_SOURCE as its field ID, the one the help text asks
     * users to click after entering a source name.
     */
    public JButton getResolveButton() {
        return resolveSourceButton;
    }

    /**
     * Only the calibration properties field gets special handling. A non-null value replaces the
     * table contents; a null value leaves the table as it was. The remove button state is
     * refreshed in both cases, because reloading rows can change what is selected. Every field,
     * this one included, is then passed on to the superclass update.
     */
    @Override
    public void modelChanged(Model model, FieldID fid, Object newState){
        if(GoalTargetParametersModel.CALIBRATION_TARGET_PROPERTIES.equals(fid)){
            if(newState != null){
                // A value of any other type fails here with ClassCastException.
                CalibrationTargetProperties[] ctps = (CalibrationTargetProperties[])newState;
                propertiesTableModel.setCalibrationTargetProperties(ctps);
            }
            setButtons();
        }
        super.update(fid, newState);
    }

    /**
     * Converts a raw widget event into the value the model receives. For the remove-property
     * button, newState is ignored and replaced by the CalibrationTargetProperties behind each
     * selected row, read by index from the table model. The table allows single selection only, so
     * the list holds zero or one element; for example, selecting row 1 gives a list with the
     * second row's object. Every other field ID returns newState unchanged.
     */
    @Override
    public Object widgetUpdated(FieldID fid, Object newState){
        if(GoalTargetParametersModel.REMOVE_PROPERTY.equals(fid)){
            ArrayList<CalibrationTargetProperties> spmList = new ArrayList<>();
                int[] selectedRows = propertiesTable.getSelectedRows();
                for(int i: selectedRows){
                    CalibrationTargetProperties spm = propertiesTableModel.getCalibrationTargetPropertiesAt(i);
                    spmList.add(spm);
                }
                return spmList;
        }
        else{
            return newState;
        }

    }

    /**
     * Writes a single edited row back into the parameters model at the same index. For example,
     * editing a cell in row 2 gives an UPDATE event with first and last row 2, so row 2's object
     * is passed with index 2. UPDATE events that cover several rows are not propagated, such as a
     * whole-table change that Swing reports with lastRow Integer.MAX_VALUE. Inserts and deletes
     * are not propagated either.
     */
    @Override
    public void tableChanged(TableModelEvent evt){
        switch(evt.getType()){
            case TableModelEvent.UPDATE:
                int firstRow = evt.getFirstRow();
                int lastRow = evt.getLastRow();
                if(firstRow == lastRow){
                    //a single row was edited: pass it on to the model
                    CalibrationTargetProperties spm = propertiesTableModel.getCalibrationTargetPropertiesAt(firstRow);
                    parametersModel.setCalibrationTargetProperties(spm,firstRow);
                    return;
                }
                //updates spanning several rows are ignored
                break;
            case TableModelEvent.INSERT:
            case TableModelEvent.DELETE:
            default:
                //Do nothing for now
                break;
        }
    }

    /**
     * Called for every selection change, including intermediate ones while the user drags; it only
     * re-evaluates the remove button.
     */
    @Override
    public void valueChanged(ListSelectionEvent evt){
        setButtons();
    }

    /**
     * Enables Remove Selected exactly when at least one row is selected, so this button cannot
     * send a remove request with nothing selected.
     */
    private void setButtons(){
        //set remove buttons enabled appropriately if a row is selected
        if(propertiesTable.getSelectedRows().length == 0){
            removePropertyButton.setEnabled(false);
        }
        else{
            removePropertyButton.setEnabled(true);
        }
    }

    /**
     * Creates every child component and lays them out in panel on a GridBagLayout of up to three
     * columns. Row 0 holds the help text, row 1 the source name label, field and Resolve button,
     * row 2 the sky coordinates and row 3 the velocity. Row 4 holds the properties label, row 5
     * the scrollable table, row 6 Add/Remove and row 7 Done/Cancel. The make* calls tie each
     * widget to a field ID or a submodel of parametersModel, so that field must already be set.
     */
    private void initTargetParametersPanel(){
        addPropertyButton = makeButton(GoalTargetParametersModel.ADD_PROPERTY, "Add Property", "Add calibrator property");
        buttonPanel = new JPanel();
        cancelButton = makeButton(CANCEL_BUTTON_FID, "Cancel", "Cancel target and return to target list editor");
        doneButton = makeButton(DONE_BUTTON_FID, "Done", "Accept source and return to target list editor");
        helpLabel = new JLabel();
        okButtonPanel = new JPanel();
        panel = new JPanel();
        propertiesLabel = new JLabel();
        propertiesScrollPane = new ScrollWhenFocusedPane();
        removePropertyButton = makeButton(GoalTargetParametersModel.REMOVE_PROPERTY, "Remove Selected", "Remove selected calibrator property");
        resolveSourceButton = makeButton(GoalTargetParametersModel.RESOLVE_SOURCE, "Resolve Source", "Resolve source name");
        skyCoordsEditor = makeSkyCoordsEditor(parametersModel.getSkyCoordsModel(), "Target Coordinates");
        sourceNameLabel = new JLabel();
        sourceNameTextField = makeTextField(GoalTargetParametersModel.SOURCE_NAME, true, "Target name");
        velocityLabel = new JLabel();
        velocityEditor = makeVelocityEditor(parametersModel.getVelocityModel(), "Target velocity");

        panel.setLayout(new java.awt.GridBagLayout());

        // Clears only the bold bit of the current style and keeps any italic. For example,
        // BOLD|ITALIC, value 3, becomes 3 & ~1 = 2, which is ITALIC.
        helpLabel.setFont(helpLabel.getFont().deriveFont(helpLabel.getFont().getStyle() & ~java.awt.Font.BOLD));
        helpLabel.setIcon(Icons.help);
        helpLabel.setText("<html><p>Enter the source coordinates and velocity, or enter source name and click <i>Resolve Source</i> to find these details using SESAME.</p></html>");
        // With gridx and gridy left at RELATIVE, the help label, as the first component added,
        // lands in row 0, column 0 and spans the three columns.
        GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(12, 12, 0, 12);
        panel.add(helpLabel, gridBagConstraints);

        sourceNameLabel.setText("Source Name");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(12, 12, 0, 0);
        panel.add(sourceNameLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        // Only the text field has weightx 1.0 on row 1, so extra width goes to it while the label
        // and the Resolve button keep their preferred sizes.
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(12, 12, 0, 0);
        panel.add(sourceNameTextField, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new java.awt.Insets(12, 12, 0, 12);
        panel.add(resolveSourceButton, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(12, 12, 0, 12);
        panel.add(skyCoordsEditor, gridBagConstraints);

        velocityLabel.setText("Velocity");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(6, 12, 0, 0);
        panel.add(velocityLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        // The velocity editor spans columns 1 and 2, under the name field and the Resolve button.
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(6, 12, 0, 12);
        panel.add(velocityEditor, gridBagConstraints);

        propertiesLabel.setText("Target Properties");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(12, 12, 0, 0);
        panel.add(propertiesLabel, gridBagConstraints);

        // keeps the selected row selected across table updates
        Table propertiesTable2 = new Table(propertiesTableModel){
            @Override
            public void tableChanged(TableModelEvent e) {
                // JTable.tableChanged may clear or shift the selection when rows change, so the
                // index is captured before calling it.
                int selectedRow = getSelectedRow();
                super.tableChanged(e);
                // The saved index is restored only if it is still valid. With row 2 selected and
                // the table reloaded to two rows, 2 is not below 2, so nothing is reselected. -1,
                // meaning no selection, fails the second check.
                if (selectedRow < getRowCount() && selectedRow >= 0){
                    setRowSelectionInterval(selectedRow, selectedRow);
                }
            }
        };
        propertiesTable = propertiesTable2;

        propertiesTable.getTableHeader().setReorderingAllowed(false);
        // JTable looks up default editors and renderers by column class and then by its
        // superclasses. The value types here get unit-aware editors, and the single renderer
        // registered for AbstractDoubleWithUnit serves any column whose class extends it.
        propertiesTable.setDefaultEditor(Frequency.class, new ValueUnitPairCellEditor.FrequencyEditor());
        
        propertiesTable.setDefaultEditor(Sensitivity.class, new ValueUnitPairCellEditor.SensitivityEditor());
        propertiesTable.setDefaultEditor(Angle.class, new ValueUnitPairCellEditor.AngleEditor());
        propertiesTable.setDefaultRenderer(AbstractDoubleWithUnit.class, new ValueUnitPairCellRenderer());

        // Single selection means the remove button and widgetUpdated handle at most one row at a
        // time.
        propertiesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        propertiesTable.setColumnSelectionAllowed(false);

        propertiesTable.getSelectionModel().addListSelectionListener(this);

        propertiesTable.setToolTipText("The known properties of the source at the indicated frequencies");
        propertiesScrollPane.setViewportView(propertiesTable);

        propertiesScrollPane.setToolTipText("Flux measurements can be edited by clicking on a value in the table");

        propertiesTable.setModel(propertiesTableModel);

        propertiesScrollPane.setViewportView(propertiesTable);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // Row 5 is the only cell with weighty 1.0, so the table's scroll pane takes all extra
        // height when the editor grows.
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(12, 12, 0, 12);
        panel.add(propertiesScrollPane, gridBagConstraints);

        // Add and Remove sit side by side with an unrelated-component gap and are aligned on their
        // baselines.
        javax.swing.GroupLayout buttonPanelLayout = new javax.swing.GroupLayout(buttonPanel);
        buttonPanel.setLayout(buttonPanelLayout);
        buttonPanelLayout.setHorizontalGroup(
            buttonPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(buttonPanelLayout.createSequentialGroup()
                .addComponent(addPropertyButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(removePropertyButton))
        );
        buttonPanelLayout.setVerticalGroup(
            buttonPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(buttonPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(addPropertyButton)
                .addComponent(removePropertyButton))
        );

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 3;
        // The Add/Remove pair is centred under the table, while the Done/Cancel pair in row 7 is
        // anchored to the east edge.
        gridBagConstraints.anchor = java.awt.GridBagConstraints.CENTER;
        gridBagConstraints.insets = new java.awt.Insets(6, 12, 12, 12);
        panel.add(buttonPanel, gridBagConstraints);

        javax.swing.GroupLayout okButtonPanelLayout = new javax.swing.GroupLayout(okButtonPanel);
        okButtonPanel.setLayout(okButtonPanelLayout);
        okButtonPanelLayout.setHorizontalGroup(
            okButtonPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(okButtonPanelLayout.createSequentialGroup()
                .addComponent(doneButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(cancelButton))
        );
        okButtonPanelLayout.setVerticalGroup(
            okButtonPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(okButtonPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(doneButton)
                .addComponent(cancelButton))
        );

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(18, 12, 12, 12);
        panel.add(okButtonPanel, gridBagConstraints);

        // Each component gets a distinct name prefixed with the editor's class name; NOI18N marks
        // these strings as not to be translated.
        addPropertyButton.setName("ObservatoryGoalTargetParametersEditor.addPropertyButton"); // NOI18N
        buttonPanel.setName("ObservatoryGoalTargetParametersEditor.buttonPanel"); // NOI18N
        cancelButton.setName("ObservatoryGoalTargetParametersEditor.cancelButton"); // NOI18N
        doneButton.setName("ObservatoryGoalTargetParametersEditor.doneButton"); // NOI18N
        helpLabel.setName("ObservatoryGoalTargetParametersEditor.helpLabel"); // NOI18N
        okButtonPanel.setName("ObservatoryGoalTargetParametersEditor.okButtonPanel"); // NOI18N
        panel.setName("ObservatoryGoalTargetParametersEditor.panel"); // NOI18N
        propertiesLabel.setName("ObservatoryGoalTargetParametersEditor.propertiesLabel"); // NOI18N
        propertiesScrollPane.setName("ObservatoryGoalTargetParametersEditor.propertiesScrollPane"); // NOI18N
        propertiesTable.setName("ObservatoryGoalTargetParametersEditor.propertiesTable"); // NOI18N
        removePropertyButton.setName("ObservatoryGoalTargetParametersEditor.removePropertyButton"); // NOI18N
        resolveSourceButton.setName("ObservatoryGoalTargetParametersEditor.resolveSourceButton"); // NOI18N
        skyCoordsEditor.setName("ObservatoryGoalTargetParametersEditor.skyCoordsEditor"); // NOI18N
        sourceNameLabel.setName("ObservatoryGoalTargetParametersEditor.sourceNameLabel"); // NOI18N
        sourceNameTextField.setName("ObservatoryGoalTargetParametersEditor.sourceNameTextField"); // NOI18N
        velocityEditor.setName("ObservatoryGoalTargetParametersEditor.velocityEditor"); // NOI18N
        velocityLabel.setName("ObservatoryGoalTargetParametersEditor.velocityLabel"); // NOI18N
    }                       

    private JButton addPropertyButton;
    private JPanel buttonPanel;
    private JButton cancelButton;
    private JButton doneButton;
    private JLabel helpLabel;
    private JPanel okButtonPanel;
    private JPanel panel;
    private JLabel propertiesLabel;
    private JScrollPane propertiesScrollPane;
    private JTable propertiesTable;
    private JButton removePropertyButton;
    private JButton resolveSourceButton;
    private JLabel sourceNameLabel;
    private JTextField sourceNameTextField;
    private JLabel velocityLabel;
    private VelocityEditor velocityEditor;
    private SkyCoordsEditor skyCoordsEditor;
    /**
     * Assigned in the constructor before initTargetParametersPanel runs. Its submodels feed the
     * coordinates and velocity editors, and single-row table edits are written back into it.
     */
    private final ObservatoryGoalTargetParametersModel parametersModel;
    /**
     * Initialised with the field, before the constructor body runs, so it is ready when the table
     * and listeners are built. modelChanged fills it and tableChanged reads rows from it.
     */
    private final GoalTargetPropertiesTableModel propertiesTableModel = new GoalTargetPropertiesTableModel();

    /**
     * Public static field IDs for the Cancel and Done buttons, each built from this class's simple
     * name plus a distinct suffix.
     */
    public static FieldID CANCEL_BUTTON_FID = new FieldID(ObservatoryGoalTargetParametersEditor.class.getSimpleName()+" Cancel button FID");

    public static FieldID DONE_BUTTON_FID = new FieldID(ObservatoryGoalTargetParametersEditor.class.getSimpleName()+" OK button FID");
    

    /**
     * Opens the editor alone in a frame for manual trying out. Support classes and unit maps are
     * initialised before any business object is created. The model, with two sample property rows,
     * is built on the calling thread; the look and feel, editor and frame are created on the event
     * dispatch thread.
     */
    public static void main(String[] args) {
        InitServices.initModelSupportClasses();
        UnitMapConfigurator.configureUnitMaps();
        ObservatoryGoalTargetParameters initialTargetParameters = ObservatoryGoalTargetParameters.createObservatoryGoalTargetParameters();

        initialTargetParameters.addCalibrationTargetProperties(CalibrationTargetProperties.createCalibrationTargetProperties(1.0,2.0));
        initialTargetParameters.addCalibrationTargetProperties(CalibrationTargetProperties.createCalibrationTargetProperties(2.0,3.0));

        ObservatoryGoalTargetParametersModel tpm = new ObservatoryGoalTargetParametersModel(initialTargetParameters);
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                try {
                    // If setting the cross-platform look and feel fails, the exception is logged
                    // under the ObservatoryGoalTargetsEditor logger and the editor still opens
                    // with the current look and feel.
                    UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
                } catch (ClassNotFoundException ex) {
                    Logger.getLogger(ObservatoryGoalTargetsEditor.class.getName()).log(Level.SEVERE, null, ex);
                } catch (InstantiationException ex) {
                    Logger.getLogger(ObservatoryGoalTargetsEditor.class.getName()).log(Level.SEVERE, null, ex);
                } catch (IllegalAccessException ex) {
                    Logger.getLogger(ObservatoryGoalTargetsEditor.class.getName()).log(Level.SEVERE, null, ex);
                } catch (UnsupportedLookAndFeelException ex) {
                    Logger.getLogger(ObservatoryGoalTargetsEditor.class.getName()).log(Level.SEVERE, null, ex);
                }
                // Created after the look and feel is set so its components use it. pack sizes the
                // frame to the editor's preferred size, and closing the frame exits the JVM.
                ObservatoryGoalTargetParametersEditor editor = new ObservatoryGoalTargetParametersEditor(tpm);            
                JFrame frame = new JFrame(ObservatoryGoalTargetParametersEditor.class.getSimpleName());
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                frame.getContentPane().add(editor);
                frame.pack();
                frame.setVisible(true);
            }
        });
    }
}

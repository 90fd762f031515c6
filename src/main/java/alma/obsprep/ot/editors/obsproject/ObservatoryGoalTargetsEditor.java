/*
 * A Swing panel for editing the source list and the per-source integration time of an observatory
 * goal, bound to the ObservatoryGoalModel given to the constructor. The constructor takes the
 * targets and integration-time submodels from that model, builds the two sub-panels, calls build
 * and then publishes the model. Each button is tagged with a FieldID. widgetUpdated returns the
 * value for each button's FieldID, such as the selected rows, a chosen file or a newly edited
 * target. modelChanged reacts to notifications by reloading the table, restoring the selection and
 * re-enabling buttons. Two radio buttons switch between a list generated by a query and a list
 * built by hand, and each choice enables its own set of controls.
 */
package alma.obsprep.ot.editors.obsproject;

import alma.obsprep.bo.obsproject.ObservatoryGoal;
import alma.obsprep.bo.obsproject.ObservatoryGoalTargetParameters;
import alma.obsprep.bo.obsproject.QuerySourceAdapter;
import alma.obsprep.bo.schedblock.QuerySource;
import alma.obsprep.guiutil.ScrollWhenFocusedPane;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.boEditors.TimeVerifier;
import alma.obsprep.ot.editors.valuetypes.ValueUnitPairEditor;
import alma.obsprep.ot.gui.toplevel.GuiFactory;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.ot.models.obsproject.ObservatoryGoalModel;
import alma.obsprep.ot.models.obsproject.ObservatoryGoalTargetParametersModel;
import alma.obsprep.ot.models.obsproject.ObservatoryGoalTargetsModel;
import alma.obsprep.ot.models.valuetypes.ValueUnitPairModel;
import alma.obsprep.services.experts.calibrators.CalibratorExpertModel;
import alma.obsprep.util.UnitMapConfigurator;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 *  Panel to view and edit list of calibrators for an observing goal.
 *  The table can be edited in two ways:
 *  <ol>
 *   <li>Choose target from a source catalog.  This launches a ObservatoryGoalTargetSelectorDialog,
 *       add one or more targets to the list from the resulting query, then close the dialog
 *   <li>Launch a ObservatoryGoalTargetParametersDialog to add a new target to the list,
 *      then close the dialog.
 *  </ol>
 */
public class ObservatoryGoalTargetsEditor extends EditorWithGridBagLayout implements ListSelectionListener {

    /**
     * FieldIDs that tag the buttons and radio buttons of this panel. widgetUpdated and
     * modelChanged branch on them with equals, so each constant must keep a distinct identity.
     */
    public static final FieldID MANUAL_TARGET_LIST_QUERY   = new FieldID("ObservingGoalTargetsPanel manual target list query FID");
    public static final FieldID AUTO_TARGET_LIST_QUERY     = new FieldID("ObservingGoalTargetsPanel automatic target list query FID");
    public static final FieldID EDIT_TARGET_LIST_QUERY     = new FieldID("ObservingGoalTargetsPanel edit target list query FID");
    public static final FieldID TARGET_LIST_ADD_CALIBRATOR = new FieldID("ObservingGoalTargetsPanel add calibrator FID");
    public static final FieldID TARGET_LIST_ADD_TARGET     = new FieldID("ObservingGoalTargetsPanel add target FID");
    public static final FieldID TARGET_LIST_REMOVE         = new FieldID("ObservingGoalTargetsPanel remove from target list FID");
    public static final FieldID TARGET_LIST_UP             = new FieldID("ObservingGoalTargetsPanel move target up FID");
    public static final FieldID TARGET_LIST_DOWN           = new FieldID("ObservingGoalTargetsPanel move target down FID");
    public static final FieldID TARGET_LIST_LOAD           = new FieldID("ObservingGoalTargetsPanel load from file FID");
    public static final FieldID TARGET_LIST_REMOVE_ALL     = new FieldID("ObservingGoalTargetsPanel clear target list FID");
    public static final FieldID INTEGRATION_TIME_VALUE_FID = new FieldID("ObservingGoalTargetsPanel integration time value FID");
    public static final FieldID INTEGRATION_TIME_UNITS_FID = new FieldID("ObservingGoalTargetsPanel integration time units FID");
    public static final FieldID OBSERVATORY_GOAL_PURPOSE_FID = new FieldID("ObservingGoalTargetsPanel observatory goal purpose");

    // GUI component variables
    private JLabel hardCodedLabel;
    private JButton addCalibratorButton;
    private JButton addTargetButton;
    private JButton loadFileButton;
    private JPanel buttonPanel;
    private JButton downButton;
    private JButton removeAllButton;
    private JButton editQueryButton;
    private JLabel helpLabel;
    private JLabel integrationTimeLabel;
    private JPanel integrationTimePanel;
    private JButton removeButton;
    private JScrollPane scrollPane;
    private JTable table;
    private ButtonGroup targetListButtonGroup;
    private JPanel targetsPanel;
    private JButton upButton;
    private JRadioButton useQueryButton;
    private JRadioButton useTargetListButton;
    /**
     * Editor for integrationTimeModel. It is created in initIntegrationTimePanel and checked on
     * focus loss by a TimeVerifier.
     */
    private ValueUnitPairEditor integrationTime;

    /**
     * Rows shown in the table. modelChanged rebuilds them from the target array. No RowSorter is
     * installed, so the view indices from table.getSelectedRows can be passed straight to
     * tableModel.get.
     */
    private final ObservatoryGoalTargetParametersTableModel tableModel = new ObservatoryGoalTargetParametersTableModel();
    /**
     * Subscribed to in the constructor. It also supplies the calibrator expert model and the
     * target-parameters model that the add and query dialogs edit.
     */
    private final ObservatoryGoalTargetsModel               targetsModel;
    private final ValueUnitPairModel                        integrationTimeModel;

    /**
     * The model is stored with setModel before its submodels are read. Both init methods must run
     * before build, because build attaches listeners to the table and radio buttons that they
     * create. publish comes last, once every widget exists. A null model fails the instanceof
     * test, and its getClass call then throws NullPointerException instead of the AssertionError.
     */
    public ObservatoryGoalTargetsEditor(Model m) {
        this.setName("ObservatoryGoalTargets");
        if (m instanceof ObservatoryGoalModel) {
            this.setModel(m);
            ObservatoryGoalModel ogm = (ObservatoryGoalModel) m;
            this.targetsModel = ogm.getTargetModel();
            targetsModel.subscribe(this);
            this.integrationTimeModel = ogm.getIntegrationTimeModel();
            initTargetsPanel();
            initIntegrationTimePanel();
            build();
            m.publish();
        } else
            throw new AssertionError("Wrong model passed to ObservatoryGoalTargetsEditor: " + m.getClass().getSimpleName());
    }

    /**
     * Lays the two sub-panels out in a single column. The targets panel in row 0 fills both
     * directions and takes all spare height (weighty 1). The integration-time panel in row 1 only
     * stretches sideways, so it keeps its preferred height.
     */
    protected void addComponents(String resname) {
        // Add targetsPanel and integrationTimePanel to main panel
        this.setLayout(new GridBagLayout());
        GridBagConstraints gbcTarget = new GridBagConstraints();
        gbcTarget.gridx = 0;
        gbcTarget.gridy = 0;
        gbcTarget.fill =GridBagConstraints.BOTH;
        gbcTarget.weightx = 1.0;
        gbcTarget.weighty = 1.0;
        targetsPanel.setBorder(new javax.swing.border.TitledBorder("Survey Targets"));
        this.add(targetsPanel, gbcTarget);
        GridBagConstraints gbcInt = new GridBagConstraints();
        gbcInt.gridx = 0;
        gbcInt.gridy = 1;
        gbcInt.fill =GridBagConstraints.HORIZONTAL;
        gbcInt.weightx = 1.0;
        integrationTimePanel.setBorder(new javax.swing.border.TitledBorder("Integration Time"));
        this.add(integrationTimePanel, gbcInt);
    }

    /**
     * Runs after the constructor has created every component. The list selection listener makes
     * setButtons run on every selection change. The radio-button listeners add the local enable
     * and disable logic on top of the initEvents handlers registered in initTargetsPanel.
     */
    protected void build() {
        super.build("ObservatoryGoalTargetsEditor");
        table.getSelectionModel().addListSelectionListener(this);
        useQueryButton.addActionListener(
            new java.awt.event.ActionListener() {

                public void actionPerformed(java.awt.event.ActionEvent e) {
                    useQueryButtonActionPerformed(e);
                }
            }
        );
        useTargetListButton.addActionListener(
            new java.awt.event.ActionListener() {

                public void actionPerformed(java.awt.event.ActionEvent e) {
                    useTargetListButtonActionPerformed(e);
                }
            }
        );
    }

    /**
     * The listener can fire several times for one user gesture. setButtons only reads the current
     * selection and row count, so repeated calls give the same result.
     */
    public void valueChanged(ListSelectionEvent e) {
        setButtons();
    }

    /**
     * Returns the value that goes with a clicked widget, chosen by its FieldID. Several branches
     * open a dialog first and return what it produced. A null return means the user cancelled, as
     * in the add-target and load-file branches.
     */
    public Object widgetUpdated(FieldID ui_fid, Object value) {

        if (ui_fid.equals(TARGET_LIST_REMOVE)) {
            // User clicked on "remove from target list"
            List result = new ArrayList();
            // getSelectedRows is ascending, so with rows 0 and 2 selected the list is [row 0
            // target, row 2 target]. With nothing selected the list is empty, not null.
            for (int row : table.getSelectedRows()) {
                result.add(tableModel.get(row));
            }
            return result;
        }
        else if (ui_fid.equals(TARGET_LIST_UP) || ui_fid.equals(TARGET_LIST_DOWN)) {
            // User clicked on "Move Up" or "Move down"
            int[] selectedIds = table.getSelectedRows();
            // Only a single selection yields the target to move. With zero or several rows
            // selected, control falls past the if chain and the incoming value is returned
            // unchanged.
            if (selectedIds.length == 1) {
                return tableModel.get(selectedIds[0]);
            }
        }
        else if (ui_fid.equals(TARGET_LIST_ADD_CALIBRATOR)) {
            // User clicked on "Add from Catalog..."
            QuerySource qs = QuerySource.createQuerySource();
            // A fresh QuerySource, wrapped in an adapter, becomes the calibrator expert model's
            // document, so every catalog search starts from a new query and not the previous one.
            QuerySourceAdapter adapter = new QuerySourceAdapter(qs);

            CalibratorExpertModel cem =
                    targetsModel.getCalibratorExpertModel();
            cem.setDocument(adapter);

            ObservatoryGoalTargetSelectorDialog sd =
                    new ObservatoryGoalTargetSelectorDialog(cem,true);
            // The result is whatever the selector dialog reports from getSelected after setVisible
            // returns.
            resizeDialog(sd);
            sd.setVisible(true);
            return sd.getSelected();
        }
        else if (ui_fid.equals(TARGET_LIST_ADD_TARGET)) {
            // User clicked on "Add..."
            ObservatoryGoalTargetParameters tp = ObservatoryGoalTargetParameters.createObservatoryGoalTargetParameters();
            // The shared target-parameters model is pointed at the new, empty parameters object.
            // The dialog edits that object through the model, so tp holds the user's entries when
            // the dialog closes.
            ObservatoryGoalTargetParametersModel tpm = targetsModel.getObservatoryGoalTargetParametersModel();
            tpm.setDocument(tp);
            ObservatoryGoalTargetParametersDialog td = new ObservatoryGoalTargetParametersDialog(tpm,true);
            centreDialog(td);
            td.setVisible(true);
            // On cancel the caller gets null. Otherwise it gets the same object the dialog filled
            // in.
            return td.isCancelled() ? null : tp;
        }
        else if (ui_fid.equals(TARGET_LIST_LOAD)) {
            // User clicked "Load from File..."
            JFileChooser fc = GuiFactory.getFactory().giveFileChooser(this);
            fc.setDialogTitle("Load Target List");
            File selectedFile = null;
            // selectedFile stays null unless the user approves, so cancelling or closing the
            // chooser returns null.
            if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                selectedFile = fc.getSelectedFile();
            }
            return selectedFile;
        }
        // All other FieldIDs, such as the radio buttons, Edit Selection Criteria and Remove All,
        // pass their value through unchanged.
        return value;
    }

    /**
     * Handles model notifications for this panel and then always passes them on to
     * super.modelChanged, whatever the FieldID.
     */
    public void modelChanged(Model m, FieldID fid, Object newValue) {

        if (fid.equals(ObservatoryGoalTargetsModel.CALIBRATOR_SURVEY_TARGET_CALIBRATORS_FID)) {
            // The selected row is captured before the rows are replaced so it can be put back
            // afterwards.
            int currentRow = table.getSelectedRow();
            // A value that is not a target array leaves the table rows as they were, but the
            // selection and buttons are still refreshed.
            if (newValue instanceof ObservatoryGoalTargetParameters[]) {
                ObservatoryGoalTargetParameters[] a = (ObservatoryGoalTargetParameters []) newValue;
                tableModel.setTargets(Arrays.asList(a));
            }
            if (currentRow != -1) {
                // Clamps the old row to the new size. For example, with 5 rows, row 4 selected and
                // one target removed, getRowCount is 4, so row 3 is selected. If row 1 was
                // selected and rows remain past it, row 1 stays selected.
                int newSel = (currentRow < tableModel.getRowCount() ? currentRow : (tableModel.getRowCount() - 1));
                table.getSelectionModel().setSelectionInterval(newSel,newSel);
            }
            setButtons();
        }
        else if (fid.equals(TARGET_LIST_UP) || fid.equals(TARGET_LIST_DOWN)) {
            if ((newValue != null) && (newValue instanceof ObservatoryGoalTargetParameters)) {
                ObservatoryGoalTargetParameters tp = (ObservatoryGoalTargetParameters) newValue;
                // newValue is the target that was just moved. Its new position comes from indexOf,
                // which gives -1 when it is no longer in the table.
                int selectIndex = tableModel.indexOf(tp);
                if ((selectIndex != -1) && (selectIndex < tableModel.getRowCount())) {
                    // Both arms of the conditional give selectIndex, so the interval always covers
                    // just the moved row.
                    int firstIndex = (selectIndex == 0) ? 0 : selectIndex;
                    table.getSelectionModel().setSelectionInterval(firstIndex, selectIndex);
                }
            }
        }
        else if (fid.equals(EDIT_TARGET_LIST_QUERY)) {
            // Bring up a dialog to change search criteria
            CalibratorExpertModel cem = targetsModel.getCalibratorExpertModel();
            // The dialog works directly on the calibrator expert model's query criteria. Nothing
            // is read back here.
            ObservatoryGoalTargetQuerySourceDialog d = new ObservatoryGoalTargetQuerySourceDialog(cem,true);
            d.setTitle("Source List Query Editor");// Model changed in the dialog.
            resizeDialog(d);
            d.setVisible(true);
        }
        else if (fid.equals(AUTO_TARGET_LIST_QUERY)) {
            // Keeps the radio button in step with the model, then applies query-mode enabling. A
            // null event is passed because the handler never reads it.
            useQueryButton.setSelected(true);
            useQueryButtonActionPerformed(null);
        }
        else if (fid.equals(MANUAL_TARGET_LIST_QUERY)) {
            useTargetListButton.setSelected(true);
            useTargetListButtonActionPerformed(null);
            // useTargetListButtonActionPerformed enables Remove All whatever the row count and
            // leaves Remove, Move Up and Move Down alone. setButtons then recomputes all four from
            // the selection and row count.
            setButtons();
        }
        super.modelChanged(m,fid,newValue);
    }

    /**
     * Enables row controls from the current selection and row count. It does not look at which
     * radio button is selected.
     */
    private void setButtons() {
        // If a target is selected, enable/disable "Remove", "Move up" and "Move down" buttons as necessary
        int[] selectedRows = table.getSelectedRows();
        // No selection disables Remove, Move Up and Move Down.
        if (selectedRows.length == 0) {
            removeButton.setEnabled(false);
            upButton.setEnabled(false);
            downButton.setEnabled(false);
        } else if (selectedRows.length == 1) {
            removeButton.setEnabled(true);
            int selectedRow = selectedRows[0];
            int rowCount = tableModel.getRowCount();
            // With a single row, Move Up and Move Down keep whatever state they had before. Only
            // Remove is set.
            if (rowCount > 1) {
                // Are there enough rows?
                if (selectedRow < (rowCount - 1)) {
                    downButton.setEnabled(true);
                } else {
                    downButton.setEnabled(false);
                }
                if (selectedRow == 0) {
                    upButton.setEnabled(false);
                } else {
                    upButton.setEnabled(true);
                }
            }
        } else {
            // With several rows selected, moving is disabled. Remove keeps its previous state.
            upButton.setEnabled(false);
            downButton.setEnabled(false);
        }
        // Remove All simply follows whether the table has any rows.
        if (tableModel.getRowCount() > 0) {
            removeAllButton.setEnabled(true);
        } else {
            removeAllButton.setEnabled(false);
        }
    }
    /**
     * Builds a one-row grid: the label in column 0 and the value/unit editor in column 1. The
     * editor takes all extra width through weightx 1. Both use gridy 5, which only orders them
     * inside this panel.
     */
    private void initIntegrationTimePanel() {
        // Define the components for the introduction of integration time
        integrationTimePanel = new JPanel();
        integrationTimePanel.setLayout(new GridBagLayout());

        integrationTimeLabel = makeLabel("Integration time per source");
        GridBagConstraints gbcLabel = new GridBagConstraints();
        gbcLabel.gridx = 0;
        gbcLabel.gridy = 5;
        gbcLabel.gridwidth = 1;
        gbcLabel.insets = new java.awt.Insets(12, 12, 12, 0);
        integrationTimePanel.add(integrationTimeLabel, gbcLabel);

        integrationTime = makeValueUnitPairEditor(integrationTimeModel,"Integration time per target");
        GridBagConstraints gbcField = new GridBagConstraints();
        gbcField.gridx = 1;
        gbcField.gridy = 5;
        gbcField.gridwidth = 1;
        gbcField.fill = GridBagConstraints.HORIZONTAL;
        gbcField.weightx = 1;
        gbcField.insets = new java.awt.Insets(12, 11, 12, 12);
        integrationTimePanel.add(integrationTime, gbcField);
        // Time editors have a special "focuslost" verifier instance.
        setVerifier(integrationTime, "FOCUSLOST_VERIFIER", new TimeVerifier(integrationTime));
        integrationTime.setName("ObservatoryGoalTargetsEditor.integrationTime");
        integrationTimeLabel.setName("ObservatoryGoalTargetsEditor.integrationTimeLabel");
        integrationTimePanel.setName("ObservatoryGoalTargetsEditor.integrationTimePanel");
    }

    /**
     * Creates every component of the source-list area and places it in targetsPanel's grid from
     * top to bottom. Row 0 is the query radio button, row 1 the help text, row 2 Edit Selection
     * Criteria, row 3 the user-list radio button, row 4 its hint, row 5 the button row, and row 6
     * the table. Only the table's row takes extra height.
     */
    private void initTargetsPanel() {
        // Initialize GUI components.  targetsPanel has a grid bag layout and is populated
        // as indicated by the layout order below.
        targetListButtonGroup = new ButtonGroup();

        // 1. The targetsPanel holds everything.
        targetsPanel = new JPanel();

        // 2. Main scroll bar and table
        scrollPane = new ScrollWhenFocusedPane();
        table = new JTable();
        // Stops column drag reordering in the table header.
        table.getTableHeader().setReorderingAllowed(false);

        // 3. Buttons to manually add targets from a catalog or from a file,
        //    or to move and remove targets
        buttonPanel = new JPanel();

        upButton = makeButton(TARGET_LIST_UP, "Move Up", "Move selected source up the source list");
        downButton = makeButton(TARGET_LIST_DOWN, "Move Down", "Move selected source down the source list");
        loadFileButton = makeButton(TARGET_LIST_LOAD, "Load from File...", "Load source list from a file");
        addCalibratorButton = makeButton(TARGET_LIST_ADD_CALIBRATOR, "Add from Catalog...", "Add a source catalog entry to the source list");
        addTargetButton = makeButton(TARGET_LIST_ADD_TARGET, "Add...", "Add a source to the source list");
        // Each makeButton call ties a button to a FieldID. That FieldID is what widgetUpdated
        // later receives for the click.
        removeButton = makeButton(TARGET_LIST_REMOVE, "Remove", "Remove the selected calibrators from the source list");

        // 4. Help text describing how to edit the selection criteria when using a query
        //    to generate the target list dynamically at execution time.
        helpLabel = new JLabel();

        // 5. Radio buttons to specify whether to use a query to generate target list,
        //    or to use a user-selected target list.
        useQueryButton = new JRadioButton();
        useTargetListButton = new JRadioButton();

        // 6. Button to edit the selection criteria of the query
        editQueryButton = makeButton(EDIT_TARGET_LIST_QUERY, "Edit Selection Criteria...", "Edit the selection criteria used to generate the source list");

        // 7. Button to clear source list.
        removeAllButton = makeButton(TARGET_LIST_REMOVE_ALL, "Remove All", "Remove all sources from the source list");

        // Special event handlers to handle complicated cases where there is one Observatory
        // Goal model value and two different radio buttons
        initEvents(useQueryButton, AUTO_TARGET_LIST_QUERY);
        // Both radio buttons share one goal value, so each is bound through initEvents to its own
        // FieldID. The AUTO and MANUAL branches of modelChanged then keep them in step.
        initEvents(useTargetListButton, MANUAL_TARGET_LIST_QUERY);

        // Finish up component initialization...
        targetsPanel.setLayout(new GridBagLayout());
        table.setModel(tableModel);
        scrollPane.setViewportView(table);

        targetListButtonGroup.add(useQueryButton);
        useQueryButton.setText("Generate source list at execution time");
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new java.awt.Insets(12, 12, 0, 0);
        targetsPanel.add(useQueryButton, gbc);
        // Clears only the bold bit of the current style. For example, a BOLD|ITALIC style (3)
        // becomes ITALIC (2), and a plain style stays plain.
        helpLabel.setFont(helpLabel.getFont().deriveFont(helpLabel.getFont().getStyle() & ~java.awt.Font.BOLD));
        helpLabel.setText("<html><ul><li>Edit the selection criteria for a target list created at project execution time with the <i>Edit Selection Criteria...</i> button</li></ul></html>");
        GridBagConstraints gbcp = new GridBagConstraints();
        gbcp.gridx = 0;
        gbcp.gridy = 1;
        gbcp.fill = GridBagConstraints.HORIZONTAL;
        gbcp.weightx = 1;
        gbcp.insets = new java.awt.Insets(0, 12, 0, 12);
        targetsPanel.add(helpLabel, gbcp);
        // Disabled at start to match the user-list radio button, which is preselected below. A
        // model notification on the AUTO FieldID re-enables it.
        editQueryButton.setEnabled(false);
        GridBagConstraints gbcb = new GridBagConstraints();
        gbcb.gridx = 0;
        gbcb.gridy = 2;
        gbcb.gridwidth = 2;
        gbcb.anchor = GridBagConstraints.CENTER;
        gbcb.insets = new java.awt.Insets(0, 12, 0, 12);
        targetsPanel.add(editQueryButton, gbcb);

        targetListButtonGroup.add(useTargetListButton);
        useTargetListButton.setSelected(true);
        useTargetListButton.setText("User-selected source list");
        GridBagConstraints gbcTl = new GridBagConstraints();
        gbcTl.gridx = 0;
        gbcTl.gridy = 3;
        gbcTl.gridwidth = 2;
        gbcTl.anchor = GridBagConstraints.WEST;
        gbcTl.insets = new java.awt.Insets(5, 12, 0, 12);
        targetsPanel.add(useTargetListButton, gbcTl);
        hardCodedLabel = new JLabel();
        // Derived from helpLabel's font, which is already non-bold by this point.
        hardCodedLabel.setFont(helpLabel.getFont().deriveFont(helpLabel.getFont().getStyle() & ~java.awt.Font.BOLD));
        hardCodedLabel.setText("<html><ul><li>Use the <i>Add...</i> and <i>Load...</i> buttons to create a target list now, at proposal creation time.</li></ul></html>");
        GridBagConstraints gbch = new GridBagConstraints();
        gbch.gridx = 0;
        gbch.gridy = 4;
        gbch.gridwidth = 2;
        gbch.fill = GridBagConstraints.HORIZONTAL;
        gbch.weightx = 1;
        gbch.insets = new java.awt.Insets(0, 12, 0, 12);
        targetsPanel.add(hardCodedLabel, gbch);

        // Layout buttonPanel below editQueryButton and useTargetListButton,
        // above the target list
        //GroupLayout for buttons
        GroupLayout jPanel1Layout = new GroupLayout(buttonPanel);
        // The buttons run left to right with related gaps. A fixed 18-pixel gap before Remove All
        // separates the add and load buttons from the removal buttons. Vertically, all of them
        // share one baseline.
        buttonPanel.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(addTargetButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(addCalibratorButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(loadFileButton)
                .addGap(18, 18, 18)
                .addComponent(removeAllButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(removeButton)));
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(addTargetButton)
                .addComponent(addCalibratorButton)
                .addComponent(loadFileButton)
                .addComponent(removeAllButton)
                .addComponent(removeButton)));
        // End GroupLayout for buttons

        GridBagConstraints gbcb2 = new GridBagConstraints();
        gbcb2.gridx = 0;
        gbcb2.gridy = 5;
        gbcb2.gridwidth = 2;
        gbcb2.insets = new java.awt.Insets(5, 12, 12, 12);
        // The button panel has no fill, so it keeps its preferred width and is centred in row 5.
        targetsPanel.add(buttonPanel, gbcb2);

        // Format table
        GridBagConstraints gbcTable = new GridBagConstraints();
        gbcTable.gridx = 0;
        gbcTable.gridy = 6;
        gbcTable.gridwidth = 2;
        gbcTable.fill = GridBagConstraints.BOTH;
        gbcTable.weightx = 1;
        gbcTable.weighty = 1;
        gbcTable.insets = new java.awt.Insets(5, 12, 0, 12);
        // The scroll pane holding the table fills row 6. It is the only component in this panel
        // with weighty, so it takes all extra height.
        targetsPanel.add(scrollPane, gbcTable);
        addCalibratorButton.setName("ObservatoryGoalTargetsEditor.addCalibratorButton");
        addTargetButton.setName("ObservatoryGoalTargetsEditor.addTargetButton");
        buttonPanel.setName("ObservatoryGoalTargetsEditor.buttonPanel");
        downButton.setName("ObservatoryGoalTargetsEditor.downButton");
        editQueryButton.setName("ObservatoryGoalTargetsEditor.editQueryButton");
        hardCodedLabel.setName("ObservatoryGoalTargetsEditor.hardCodedLabel");
        helpLabel.setName("ObservatoryGoalTargetsEditor.helpLabel");
        loadFileButton.setName("ObservatoryGoalTargetsEditor.loadFileButton");
        removeAllButton.setName("ObservatoryGoalTargetsEditor.removeAllButton");
        removeButton.setName("ObservatoryGoalTargetsEditor.removeButton");
        scrollPane.setName("ObservatoryGoalTargetsEditor.scrollPane");
        table.setName("ObservatoryGoalTargetsEditor.table");
        targetsPanel.setName("ObservatoryGoalTargetsEditor.targetsPanel");
        upButton.setName("ObservatoryGoalTargetsEditor.upButton");
        useQueryButton.setName("ObservatoryGoalTargetsEditor.useQueryButton");
        useTargetListButton.setName("ObservatoryGoalTargetsEditor.useTargetListButton");
    }
    
    /**
     * Query mode: the list is generated at execution time, so the table and every list-editing
     * button are disabled. Only Edit Selection Criteria is enabled. The event argument is not
     * read, so callers may pass null.
     */
    private void useQueryButtonActionPerformed(ActionEvent evt) {
        editQueryButton.setEnabled(true);
        table.setEnabled(false);
        addCalibratorButton.setEnabled(false);
        addTargetButton.setEnabled(false);
        loadFileButton.setEnabled(false);
        removeButton.setEnabled(false);
        upButton.setEnabled(false);
        downButton.setEnabled(false);
        removeAllButton.setEnabled(false);
    }

    /**
     * Manual mode: re-enables the table, the add and load buttons and Remove All. Remove, Move Up
     * and Move Down are left as they are. On a direct radio click they stay off until the
     * selection changes and setButtons runs.
     */
    private void useTargetListButtonActionPerformed(ActionEvent evt) {
        editQueryButton.setEnabled(false);
        addCalibratorButton.setEnabled(true);
        addTargetButton.setEnabled(true);
        loadFileButton.setEnabled(true);
        table.setEnabled(true);
        removeAllButton.setEnabled(true);
    }
    /**
     * Standalone harness for the editor. Service and unit-map setup run first, before any model is
     * created. The goal is a calibrator survey goal set to use a hand-made list, so the editor
     * should open in manual mode.
     */
    public static void main(String[] args) {
        InitServices.initModelSupportClasses();
        UnitMapConfigurator.configureUnitMaps();
        final ObservatoryGoalModel ogModel = new ObservatoryGoalModel(null);
        final ObservatoryGoal og = ObservatoryGoal.createCalibratorSurveyGoal();
        og.setUseQuery(false); 
        // Schedule a job for the event-dispatching thread:
        // creating and showing this application's GUI.
        java.awt.EventQueue.invokeLater(new Runnable() {
            // All GUI work runs on the event-dispatch thread. If the look and feel cannot be set,
            // the failure is logged at SEVERE and the frame still opens with the current look and
            // feel.
            public void run() {
                try {
                    UIManager.setLookAndFeel(
                            UIManager.getCrossPlatformLookAndFeelClassName());
                } catch (ClassNotFoundException ex) {
                    Logger.getLogger(ObservatoryGoalTargetsEditor.class.getName()).log(Level.SEVERE, null, ex);
                } catch (InstantiationException ex) {
                    Logger.getLogger(ObservatoryGoalTargetsEditor.class.getName()).log(Level.SEVERE, null, ex);
                } catch (IllegalAccessException ex) {
                    Logger.getLogger(ObservatoryGoalTargetsEditor.class.getName()).log(Level.SEVERE, null, ex);
                } catch (UnsupportedLookAndFeelException ex) {
                    Logger.getLogger(ObservatoryGoalTargetsEditor.class.getName()).log(Level.SEVERE, null, ex);
                }
                ObservatoryGoalTargetsEditor editor = new ObservatoryGoalTargetsEditor(ogModel);
                // The editor is built and wired to ogModel before the document is set, so the
                // goal's values arrive after every widget exists.
                ogModel.setDocument(og);
                javax.swing.JFrame frame = new javax.swing.JFrame("ObservatoryGoalTargetsEditor");
                frame.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
                frame.getContentPane().add(editor);
                frame.pack();
                frame.setVisible(true);
            }
        });
    }
}

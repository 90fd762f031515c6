/*
 * Provides a Swing editor for one calibration target, which is either a solar-system object picked
 * from a fixed list or a sidereal target with name, position and velocity, plus a table of flux
 * density measurements. The constructor builds every widget in initTargetParametersPanel, then
 * build() registers the listeners, then model.publish() pushes the current values back so that
 * modelChanged fills the view. Model changes arrive in modelChanged, which switches the widgets
 * between the two target kinds, selects the list entry and reloads the table. User actions take
 * the other direction: widgetUpdated replaces the value for property removal and catalogue search,
 * tableChanged sends single-row cell edits to the model, and valueChanged forwards list selections
 * to the controller.
 */
package alma.obsprep.ot.editors.obsproject;

import alma.common.sourcecatalog.Measurement;
import alma.hla.runtime.obsprep.bo.AbstractDoubleWithUnit;
import alma.obsprep.bo.obsproject.CalibrationTargetParameters;
import alma.obsprep.bo.obsproject.CalibrationTargetProperties;
import alma.obsprep.bo.obsproject.IQuerySource;
import alma.obsprep.bo.obsproject.QuerySourceAdapter;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.QuerySource;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.guiutil.ScrollWhenFocusedPane;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.boEditors.ValueUnitPairCellRenderer;
import alma.obsprep.ot.editors.misc.ValueUnitPairCellEditor;
import alma.obsprep.ot.editors.valuetypes.SkyCoordsEditor;
import alma.obsprep.ot.editors.valuetypes.VelocityEditor;
import alma.obsprep.ot.gui.factory.Table;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.ot.models.obsproject.CalibrationTargetParametersModel;
import alma.obsprep.ot.models.obsproject.GoalTargetParametersModel;
import alma.obsprep.services.experts.VLBIExpert;
import alma.obsprep.services.experts.calibrators.CalibratorExpertModel;
import alma.obsprep.util.UnitMapConfigurator;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.Sensitivity;
import alma.valuetypes.SkyCoordinates;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import lombok.NonNull;

/**
 * Acts as the table model's listener and as the selection listener for both the properties table
 * and the solar-system list; valueChanged tells the two selection sources apart by comparing event
 * sources.
 */
public class CalibrationTargetParametersEditor extends EditorWithGridBagLayout
                implements TableModelListener, ListSelectionListener {
        private JButton addPropertyButton;
        private JPanel buttonPanel;
        private ButtonGroup calibratorTypeButtonGroup;
        private JLabel calibratorTypeLabel;
        private JButton closeButton;
        private JLabel helpLabel;
        private JPanel okButtonPanel;
        private JPanel panel;
        private JLabel propertiesLabel;
        private JScrollPane propertiesScrollPane;
        private JButton removePropertyButton;
        private JButton resolveSourceButton;
        private JButton searchCatalogueButton;
        private JList<String> solarSystemList;
        private JLabel solarSystemObjectLabel;
        private JRadioButton solarSystemRadioButton;
        private JScrollPane solarSystemScrollPane;
        private JLabel sourceNameLabel;
        private JTextField sourceNameTextField;
        private JRadioButton userDefinedTargetRadioButton;
        private JLabel velocityLabel;
        private VelocityEditor velocityEditor;
        private JLabel positionLabel;
        private SkyCoordsEditor skyCoordsEditor;
        /**
         * Created when the field is initialised so it already exists when
         * initTargetParametersPanel wraps it in the table and when build() attaches this editor as
         * its listener.
         */
        private final GoalTargetPropertiesTableModel propertiesTableModel = new GoalTargetPropertiesTableModel();
        private JTable propertiesTable;

    /**
     * Typed handle on the same model given to setModel, used for the sky-coordinate, velocity and
     * calibrator-expert sub-models and for writing back table edits.
     */
    private final CalibrationTargetParametersModel calibrationTargetParametersModel;

    /**
     * Each FieldID is built from the class's simple name plus a label, so the three keys stay
     * distinct from one another.
     */
    public static FieldID CANCEL_BUTTON_FID = new FieldID(CalibrationTargetParametersEditor.class.getSimpleName() + " Cancel button FID");

    /**
     * The close button is created with this id, so pressing it reports DONE_BUTTON_FID.
     */
    public static FieldID DONE_BUTTON_FID = new FieldID(CalibrationTargetParametersEditor.class.getSimpleName() + " OK button FID");

    /**
     * Reported by the catalogue button; widgetUpdated matches on it to run the catalogue search
     * dialog.
     */
    public static FieldID SEARCH_CATALOGUE_BUTTON_FID = new FieldID(CalibrationTargetParametersEditor.class.getSimpleName() + " search catalogue button FID");

    /**
     * Instantiates a new calibration target parameters editor.
     *
     * @param model the calibration target parameters model
     */
    public CalibrationTargetParametersEditor(@NonNull final CalibrationTargetParametersModel model) {
        // Order matters: the model field must be set before initTargetParametersPanel, which reads
        // its sky-coordinate and velocity sub-models, and the widgets must exist before build()
        // attaches listeners to the table and list.
        super();
        setModel(model);
        this.calibrationTargetParametersModel = model;
        initTargetParametersPanel();
        build();

        // We need to publish parameters to update view.
        model.publish();
    }

    @Override
    protected void addComponents(final String resourceKey){
        this.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        // Add 'panel' to this (CalibrationTargetParametersEditor)
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        this.add(panel, gbc);
    }

    @Override
    protected void build() {
        // Listeners are added only after super.build, once the table model, the table and the list
        // have all been created by initTargetParametersPanel.
        super.build(CalibrationTargetParametersEditor.class.getSimpleName());
        propertiesTableModel.addTableModelListener(this);
        propertiesTable.getSelectionModel().addListSelectionListener(this);
        solarSystemList.getSelectionModel().addListSelectionListener(this);
    }

    @Override
    public void modelChanged(Model model, FieldID fid, Object newVal){

        // The motion kind comes from the field id alone and newVal is not read: SIDEREAL_MOTION
        // gives true, NON_SIDEREAL_MOTION gives false, and any other id leaves the flag false
        // without using it.
        boolean sidereal = false;
        if (CalibrationTargetParametersModel.SIDEREAL_MOTION.equals(fid)) {
            sidereal = true;
        } else if (CalibrationTargetParametersModel.NON_SIDEREAL_MOTION.equals(fid)) {
            sidereal = false;
        }

        if (CalibrationTargetParametersModel.SIDEREAL_MOTION.equals(fid) ||
                        CalibrationTargetParametersModel.NON_SIDEREAL_MOTION.equals(fid)) {
            setSiderealVisibleState(sidereal);


        } else if (CalibrationTargetParametersModel.SOLAR_SYSTEM_OBJECT.equals(fid)) {
            // With JList.setSelectedValue, a null or unknown name clears the selection and a name
            // equal to the current one changes nothing; a real change fires valueChanged, which
            // reports the name back to the controller.
            solarSystemList.setSelectedValue(newVal, true);
        } else if (GoalTargetParametersModel.CALIBRATION_TARGET_PROPERTIES.equals(fid)) {
            // A null array leaves the table contents as they are, but the remove button state is
            // still recomputed from the current row selection.
            if(newVal != null){
                final CalibrationTargetProperties[] newProps = (CalibrationTargetProperties[]) newVal;
                propertiesTableModel.setCalibrationTargetProperties(newProps);
            }
            setButtons();
        }

        // Propagate values to controller etc.
        super.update(fid, newVal);
    }

    @Override
    public Object widgetUpdated(FieldID fid, Object val) {
        // Returns the value the caller should use for this field: the value is replaced for
        // property removal and catalogue search and passed through unchanged for every other id.
        if (GoalTargetParametersModel.REMOVE_PROPERTY.equals(fid)) {
            // Collect the properties of all selected rows for removal.
            Collection<CalibrationTargetProperties > removedProperties = new ArrayList<>();
            // Because the table allows single selection only, the collection holds at most one
            // property, and it is empty when no row is selected.
            for (int selectedRow : propertiesTable.getSelectedRows()) {
                removedProperties.add(propertiesTableModel.getCalibrationTargetPropertiesAt(selectedRow));
            }
            val = removedProperties;
        } else if (SEARCH_CATALOGUE_BUTTON_FID.equals(fid)){
            // Builds a catalogue query limited to 25 sources and centred on a deep copy of the
            // target's current coordinates, so the query does not share the model's coordinate
            // object.
            IQuerySource newSchedblockQuery = QuerySource.createQuerySource();
            int max = 25;
            newSchedblockQuery.setMaxSources(max);
            SkyCoordinates pos = (SkyCoordinates)calibrationTargetParametersModel.getSkyCoordsModel().getDocument();
            newSchedblockQuery.setQueryCenter(pos.deepCopy());
            CalibrationTargetParameters calibrationTargetParameters = (CalibrationTargetParameters)calibrationTargetParametersModel.getDocument();
            setupQueryForVLBIPassivePhasing(calibrationTargetParameters.getScienceGoal(), newSchedblockQuery);
            QuerySourceAdapter query = new QuerySourceAdapter(newSchedblockQuery);
            CalibratorExpertModel calibratorExpertModel = calibrationTargetParametersModel.getCalibratorExpertModel();
            calibratorExpertModel.setDocument(query);
            // The selection is read as soon as setVisible returns; only a choice of exactly one
            // measurement is copied into the target, while an empty or multiple selection leaves
            // the target unchanged but is still returned as the value.
            ObservatoryGoalTargetSelectorDialog parent =
                    new ObservatoryGoalTargetSelectorDialog(calibratorExpertModel, false);
            resizeDialog(parent);
            parent.setVisible(true);
            List<Measurement> targetMeasurements = parent.getSelected();
            if (targetMeasurements.size() == 1) {
                calibrationTargetParametersModel.setTargetFromMeasurement(targetMeasurements.get(0));
            }
            val = targetMeasurements;
        }
        return val;
    }

    /**
     * Changes the query only when passive phasing is on for the science goal; otherwise the query
     * keeps its defaults.
     */
    private void setupQueryForVLBIPassivePhasing(@NonNull final ScienceGoal scienceGoal, @NonNull IQuerySource query) {
        // With VLBI passive phasing, limit the search radius and frequency range according to the receiver band.
        if (VLBIExpert.isPassivePhasingEnabled(scienceGoal)) {
            ReceiverBand receiverBand = scienceGoal.getReceiverBand();
            // Band 3 gets an 8-degree radius and band 6 a 4-degree radius; any other band keeps
            // the query's existing radius, but the frequency limits below are still set.
            if (receiverBand.getNumber() == 3) {
                query.setSearchRadius(Angle.createAngleDegs(8.0));
            } else if (receiverBand.getNumber() == 6) {
                query.setSearchRadius(Angle.createAngleDegs(4.0));
            }
            // The band's RF limits are read as GHz values, so the search is restricted to the
            // band's frequency range.
            query.setMinFrequency(Frequency.createFrequencyGHZ(receiverBand.getRFMin()));
            query.setMaxFrequency(Frequency.createFrequencyGHZ(receiverBand.getRFMax()));
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * javax.swing.event.TableModelListener#tableChanged(javax.swing.event.TableModelEvent
     * )
     */
    @Override
    public void tableChanged(TableModelEvent e){
        // Insert and delete events are ignored; only cell updates are written back to the model,
        // at the same row index.
        if(e.getType() == TableModelEvent.UPDATE){
            final int row = e.getFirstRow();
            // Only single-row updates are passed on to the model.
            if(row != e.getLastRow()) return;
            CalibrationTargetProperties cp = propertiesTableModel.getCalibrationTargetPropertiesAt(row);
            calibrationTargetParametersModel.setCalibrationTargetProperties(cp, row);
        }
    }

    /** Hides/shows sidereal widgets.  */
    private void setSiderealVisibleState(final boolean sidereal) {
        // Solar-system widgets are shown only when the target is not sidereal, and every sidereal
        // widget below uses the opposite state.
        solarSystemObjectLabel.setVisible(!sidereal);
        solarSystemScrollPane.setVisible(!sidereal);
        solarSystemRadioButton.setSelected(!sidereal);
        userDefinedTargetRadioButton.setSelected(sidereal);

        searchCatalogueButton.setVisible(sidereal);
        resolveSourceButton.setVisible(sidereal);
        velocityLabel.setVisible(sidereal);
        velocityEditor.setVisible(sidereal);
        skyCoordsEditor.setVisible(sidereal);
        sourceNameLabel.setVisible(sidereal);
        sourceNameTextField.setVisible(sidereal);
        positionLabel.setVisible(sidereal);
        helpLabel.setVisible(sidereal);
    }

    /*
     * Getter for the close button.
     */
    public JButton getCloseButton(){
            // Lets the hosting window reach the button that reports DONE_BUTTON_FID.
            return closeButton;
    }

    /*
     * (non-Javadoc)
     * @see
     * javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
     */
    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Table row changes only refresh the remove button, whereas a list change forwards the
        // selected name, or null when nothing is selected, to the controller as
        // SOLAR_SYSTEM_OBJECT.
        if(e.getSource().equals(propertiesTable.getSelectionModel()))
            setButtons();
        else if(e.getSource().equals(solarSystemList.getSelectionModel())) {
            getController().widgetUpdated(this, CalibrationTargetParametersModel.SOLAR_SYSTEM_OBJECT,
                solarSystemList.getSelectedValue());
        }
    }

    // Enables/disables remove buttons.
    private void setButtons(){
        // Enables removal exactly when at least one row is selected.
        final int [] selectedRows = propertiesTable.getSelectedRows();
        if(selectedRows.length == 0){
            removePropertyButton.setEnabled(false);
        }else{
            removePropertyButton.setEnabled(true);
        }
    }

    /**
     * Creates and lays out every widget on a GridBagLayout: labels sit in column 0 anchored right,
     * fields in column 1, rows numbered 1 to 11 from top to bottom. It must run before build().
     */
    private void initTargetParametersPanel(){
        // The first argument is the field id the button reports; widgetUpdated matches
        // REMOVE_PROPERTY, while the add and resolve ids pass through it unchanged.
        addPropertyButton = makeButton(GoalTargetParametersModel.ADD_PROPERTY,
                "Add Flux Density Measurement",
                "Add a flux density measurement for this calibrator");
        buttonPanel = new JPanel();
        calibratorTypeButtonGroup = new ButtonGroup();
        calibratorTypeLabel = new JLabel();
        closeButton = makeButton(DONE_BUTTON_FID,
                "Close",
                "Close this window and return to the calibrators editor");
        helpLabel = new JLabel();
        userDefinedTargetRadioButton = new JRadioButton();
        okButtonPanel = new JPanel();
        propertiesLabel = new JLabel();
        positionLabel = new JLabel();
        propertiesScrollPane = new ScrollWhenFocusedPane();
        removePropertyButton =
                        makeButton(GoalTargetParametersModel.REMOVE_PROPERTY,
                                    "Remove Selected Measurement",
                                    "Remove selected calibrator flux measurement");
        resolveSourceButton = makeButton(GoalTargetParametersModel.RESOLVE_SOURCE,
                "Resolve Source", "Resolve source name");
        skyCoordsEditor = makeSkyCoordsEditor(calibrationTargetParametersModel.getSkyCoordsModel(),
                "Target Coordinates");
        searchCatalogueButton = makeButton(
                        SEARCH_CATALOGUE_BUTTON_FID,
                        "Select from Source Catalogue...", "Select an entry from the source catalog");
        solarSystemList = new JList<>();
        solarSystemObjectLabel = new JLabel();
        solarSystemRadioButton = new JRadioButton();
        solarSystemScrollPane = new ScrollWhenFocusedPane();
        sourceNameLabel = new JLabel();
        sourceNameTextField = makeTextField(GoalTargetParametersModel.SOURCE_NAME, true, "Target name");
        panel = new JPanel();
        velocityEditor = makeVelocityEditor(calibrationTargetParametersModel.getVelocityModel(), "Target velocity");
        velocityLabel = new JLabel();

        // Wire up radio buttons.
        this.initEvents(userDefinedTargetRadioButton, CalibrationTargetParametersModel.SIDEREAL_MOTION);
        this.initEvents(solarSystemRadioButton, CalibrationTargetParametersModel.NON_SIDEREAL_MOTION);

        panel.setLayout(new GridBagLayout());

        calibratorTypeLabel.setText("Calibrator Type:");
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.insets = new Insets(12, 12, 0, 0);
        panel.add(calibratorTypeLabel, gbc);

        // Putting both radio buttons in one group makes them exclusive, so exactly one target kind
        // can be selected.
        calibratorTypeButtonGroup.add(solarSystemRadioButton);
        solarSystemRadioButton.setText("Solar System Target");
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(12, 12, 0, 12);
        panel.add(solarSystemRadioButton, gbc);

        calibratorTypeButtonGroup.add(userDefinedTargetRadioButton);
        userDefinedTargetRadioButton.setText("Sidereal Target");
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0, 12, 0, 12);
        panel.add(userDefinedTargetRadioButton, gbc);

        solarSystemObjectLabel.setText("Name:");
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.insets = new Insets(12, 12, 0, 0);
        panel.add(solarSystemObjectLabel, gbc);

        // The known solar-system calibrator names are read once when this list model is created
        // and are not refreshed afterwards.
        solarSystemList.setModel(new javax.swing.AbstractListModel<String>() {
                List<String> strings = CalibrationTargetParameters.getKnownSolarSystemCalibratorsList();

                @Override
                public int getSize() { return strings.size(); }

                @Override
                public String getElementAt(int i) { return strings.get(i); }
        });
        // Single selection means getSelectedValue is always the only chosen name.
        solarSystemList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        solarSystemScrollPane.setViewportView(solarSystemList);

        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 3;
        // REMAINDER lets the list span every column to the right, and weighty 1.0 lets it grow
        // vertically with the window.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.insets = new Insets(12, 12, 0, 12);
        panel.add(solarSystemScrollPane, gbc);

        // Clears only the bold bit and keeps other style bits: a BOLD|ITALIC font (3) becomes
        // ITALIC (2), and a plain font stays plain.
        helpLabel.setFont(helpLabel.getFont().deriveFont(helpLabel.getFont().getStyle() & ~Font.BOLD));
        helpLabel.setText("<html><ul><li>Click <i>Select from Source Catalogue...</i> to search for and select a calibrator from the source catalog." +
                        "</li><li>If the catalog does not contain your desired calibrator, manually input the calibrator properties in the fields below.</li></ul></html>");
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 4;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        gbc.insets = new Insets(0, 12, 0, 12);
        panel.add(helpLabel, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 5;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(12, 12, 12, 12);
        panel.add(searchCatalogueButton, gbc);

        sourceNameLabel.setText("Name:");
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 6;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.insets = new Insets(12, 12, 0, 0);
        panel.add(sourceNameLabel, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 6;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        gbc.insets = new Insets(12, 12, 0, 12);
        panel.add(sourceNameTextField, gbc);

        positionLabel.setText("Position:");
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 7;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.insets = new Insets(12, 12, 0, 0);
        panel.add(positionLabel, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 7;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets = new Insets(12, 12, 0, 12);
        // Spans the rest of the row without fill, so the coordinate editor keeps its preferred
        // width.
        panel.add(skyCoordsEditor, gbc);

        velocityLabel.setText("Velocity:");
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 8;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.insets = new Insets(6, 12, 0, 0);
        panel.add(velocityLabel, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 8;
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(6, 12, 0, 12);
        panel.add(velocityEditor, gbc);

        propertiesLabel.setText("Flux Density:");
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 9;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.insets = new Insets(12, 12, 0, 0);
        panel.add(propertiesLabel, gbc);

        // JTable.tableChanged can clear the selection when rows change, so the previously selected
        // row is reselected if it still exists: with row 2 selected and a reload to 3 rows, row 2
        // is restored, but after a reload to 2 rows it is not, and -1 (nothing selected) never is.
        propertiesTable = new Table(propertiesTableModel){
            @Override
            public void tableChanged(TableModelEvent ev){
                // Restore the previously selected row after the table has changed.
                final int row = getSelectedRow();
                super.tableChanged(ev);
                if(row < getRowCount() && row >= 0){
                    setRowSelectionInterval(row, row);
                }
            }
        };
        // With column reordering disabled, view column indexes always match model column indexes.
        propertiesTable.getTableHeader().setReorderingAllowed(false);

        // Cell editors are chosen by the class each column reports, so Frequency, Sensitivity and
        // Angle columns each get a matching value-and-unit editor.
        propertiesTable.setDefaultEditor(Frequency.class, new ValueUnitPairCellEditor.FrequencyEditor());
        propertiesTable.setDefaultEditor(Sensitivity.class, new ValueUnitPairCellEditor.SensitivityEditor());
        propertiesTable.setDefaultEditor(Angle.class, new ValueUnitPairCellEditor.AngleEditor());
        // JTable searches a column class's superclasses for a renderer, so this single renderer
        // covers every column class that descends from AbstractDoubleWithUnit.
        propertiesTable.setDefaultRenderer(AbstractDoubleWithUnit.class, new ValueUnitPairCellRenderer());

        // Single selection limits the remove action to one measurement at a time.
        propertiesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        propertiesTable.setColumnSelectionAllowed(false);
        propertiesTable.getSelectionModel().addListSelectionListener(this);
        propertiesTable.setToolTipText("The known properties of the source at the indicated frequencies");
        propertiesScrollPane.setViewportView(propertiesTable);
        propertiesScrollPane.setToolTipText("Flux measurements can be edited by clicking on a value in the table");

        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 9;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.insets = new Insets(12, 12, 0, 12);
        panel.add(propertiesScrollPane, gbc);

        // GroupLayout places the add and remove buttons side by side on a shared text baseline,
        // separated by the standard gap for unrelated components.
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

        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 10;
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(6, 12, 0, 12);
        panel.add(buttonPanel, gbc);

        javax.swing.GroupLayout okButtonPanelLayout = new javax.swing.GroupLayout(okButtonPanel);
        okButtonPanel.setLayout(okButtonPanelLayout);
        okButtonPanelLayout.setHorizontalGroup(
            okButtonPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(okButtonPanelLayout.createSequentialGroup()
                .addComponent(closeButton))
        );
        okButtonPanelLayout.setVerticalGroup(
            okButtonPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(okButtonPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(closeButton))
        );

        // Spans all three columns and anchors to the right, so the close button sits at the
        // bottom-right of the form.
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 11;
        gbc.gridwidth = 3;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.insets = new Insets(18, 12, 12, 12);
        panel.add(okButtonPanel, gbc);

        // Gives each component a fixed name, separate from its visible text, so the component can
        // be found by name.
        addPropertyButton.setName("CalibrationTargetParametersEditor.addPropertyButton");
        buttonPanel.setName("CalibrationTargetParametersEditor.buttonPanel");
        calibratorTypeLabel.setName("CalibrationTargetParametersEditor.calibratorTypeLabel");
        closeButton.setName("CalibrationTargetParametersEditor.closeButton");
        helpLabel.setName("CalibrationTargetParametersEditor.helpLabel");
        okButtonPanel.setName("CalibrationTargetParametersEditor.okButtonPanel");
        panel.setName("CalibrationTargetParametersEditor.panel");
        positionLabel.setName("CalibrationTargetParametersEditor.positionLabel");
        propertiesLabel.setName("CalibrationTargetParametersEditor.propertiesLabel");
        propertiesScrollPane.setName("CalibrationTargetParametersEditor.propertiesScrollPane");
        propertiesTable.setName("CalibrationTargetParametersEditor.propertiesTable");
        removePropertyButton.setName("CalibrationTargetParametersEditor.removePropertyButton");
        resolveSourceButton.setName("CalibrationTargetParametersEditor.resolveSourceButton");
        searchCatalogueButton.setName("CalibrationTargetParametersEditor.searchCatalogueButton");
        skyCoordsEditor.setName("CalibrationTargetParametersEditor.skyCoordsEditor");
        solarSystemList.setName("CalibrationTargetParametersEditor.solarSystemList");
        solarSystemObjectLabel.setName("CalibrationTargetParametersEditor.solarSystemObjectLabel");
        solarSystemRadioButton.setName("CalibrationTargetParametersEditor.solarSystemRadioButton");
        solarSystemScrollPane.setName("CalibrationTargetParametersEditor.solarSystemScrollPane");
        sourceNameLabel.setName("CalibrationTargetParametersEditor.sourceNameLabel");
        sourceNameTextField.setName("CalibrationTargetParametersEditor.sourceNameTextField");
        userDefinedTargetRadioButton.setName("CalibrationTargetParametersEditor.userDefinedTargetRadioButton");
        velocityEditor.setName("CalibrationTargetParametersEditor.velocityEditor");
        velocityLabel.setName("CalibrationTargetParametersEditor.velocityLabel");
    }

    /**
     * Standalone demo: it initialises support classes and unit maps before any business object is
     * created, then shows the editor for a target holding two flux measurements.
     */
    public static void main(String[] args) {
        InitServices.initModelSupportClasses();
        UnitMapConfigurator.configureUnitMaps();
        CalibrationTargetParameters ctp = CalibrationTargetParameters.createCalibrationTargetParameters();
        // Two measurements are added so the table opens with rows to select, edit and remove.
        CalibrationTargetProperties cp = CalibrationTargetProperties.createCalibrationTargetProperties(5.0, 1.0);
        ctp.addCalibrationTargetProperties(cp);
        cp = CalibrationTargetProperties.createCalibrationTargetProperties(6.0, 2.0);
        ctp.addCalibrationTargetProperties(cp);
        final CalibrationTargetParametersModel ctpModel = new CalibrationTargetParametersModel(ctp);
        // Create and display the form
        java.awt.EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                    try {
                    // Each look-and-feel failure is only logged, and the editor is then shown with
                    // whatever look and feel is active.
                    UIManager.setLookAndFeel(UIManager
                                    .getCrossPlatformLookAndFeelClassName());
                    } catch (ClassNotFoundException ex) {
                            java.util.logging.Logger.getLogger(CalibrationTargetParametersEditor.class.getName())
                                            .log(java.util.logging.Level.SEVERE, null, ex);
                    } catch (InstantiationException ex) {
                            java.util.logging.Logger.getLogger(CalibrationTargetParametersEditor.class.getName())
                                            .log(java.util.logging.Level.SEVERE, null, ex);
                    } catch (IllegalAccessException ex) {
                            java.util.logging.Logger.getLogger(CalibrationTargetParametersEditor.class.getName())
                                            .log(java.util.logging.Level.SEVERE, null, ex);
                    } catch (UnsupportedLookAndFeelException ex) {
                            java.util.logging.Logger.getLogger(CalibrationTargetParametersEditor.class.getName())
                                            .log(java.util.logging.Level.SEVERE, null, ex);
                    }
                    CalibrationTargetParametersEditor view =
                                    new CalibrationTargetParametersEditor(ctpModel);
                    JFrame frame = new JFrame("CalibrationTargetParametersEditor");
                    // EXIT_ON_CLOSE ends the JVM when the demo window is closed.
                    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                    frame.getContentPane().add(view);
                    frame.pack();
                    frame.setVisible(true);
            }
        });
    }
}

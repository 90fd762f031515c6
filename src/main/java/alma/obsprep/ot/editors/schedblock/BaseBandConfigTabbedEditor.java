/*
 * Swing editor for the basebands of one spectral spec: a summary table, add and delete buttons,
 * and one tab per baseband, all driven by a BaseBandConfigTabbedModel, with a shared
 * BaseBandConfigEditor showing the selected baseband. An inner OptimisationComponentEditor above
 * the table holds the hardware setup fields, the LO setup preferences and read-only LO1 and
 * data-rate results. Button clicks and model notifications reach update(FieldID, value), which
 * edits the model, republishes LO preference weights, reselects a tab and refreshes button states.
 * The constructor's order matters: the table must exist before build, and build must create the
 * optimisation panel before the subscriber that uses it is installed.
 */
package alma.obsprep.ot.editors.schedblock;

import alma.common.sourcecatalog.utilities.TextUtils;
import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.annotations.BaseBand;
import alma.obsprep.bo.enumerations.CorrelatorType;
import alma.obsprep.bo.schedblock.AbstractBaseBandConfig;
import alma.obsprep.bo.schedblock.BaseBandSpecification;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.data.SchedBlockData;
import alma.obsprep.guiutil.ScrollWhenFocusedPane;
import alma.obsprep.guiutil.mvc.ContextSwitchInterface;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.boEditors.FrequencyVerifier;
import alma.obsprep.ot.editors.misc.TabbedEditorWithSummaryTable;
import alma.obsprep.ot.editors.valuetypes.ValueUnitPairEditor;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.ot.models.misc.TabbedEditorModel;
import alma.obsprep.ot.models.schedblock.BaseBandConfigTabbedModel;
import alma.obsprep.ot.models.schedblock.BaseBandConfigTableModel;
import alma.obsprep.ot.models.schedblock.LOSetupPreferenceModel;
import alma.obsprep.ot.models.schedblock.SpectralSpecModel;
import alma.valuetypes.DataRate;
import alma.valuetypes.Frequency;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/**
 * Tab index i stands for baseband i of the model's spectral spec, as tabTitle shows by reading
 * getBaseBand(idx).
 */
public class BaseBandConfigTabbedEditor extends TabbedEditorWithSummaryTable 
{
	private static final long serialVersionUID = -3286410973444277553L;

	/**
	 * initEvents ties each button to its FieldID; clicks come back to update under that ID, and
	 * retrieve looks the button up again in updateButtons and the doClick helpers.
	 */
	protected FieldID addButtonFID = new FieldID("BaseBandConfig.addBtn");
	protected FieldID copyButtonFID = new FieldID("BaseBandConfig.copyBtn");
	protected FieldID delButtonFID = new FieldID("BaseBandConfig.delBtn");

	protected FieldID printButtonFID = new FieldID("BaseBandConfig.printBtn");

	/**
	 * Notification when the structure changes
	 */
	public static final FieldID documentFID = new FieldID("BaseBandConfig.document");
	/**
	 * IDs of the optimisation panel's widgets; LO1FREQUENCY_FID and TOTALDATARATE_FID values are
	 * formatted in OptimisationComponentEditor.update before display.
	 */
	public static final FieldID OPTIM_PANEL_FID = new FieldID("BaseBandConfigTabbedEditor.OptimizationPanel");
	public static final FieldID LO1FREQUENCY_FID = new FieldID("BaseBandConfigTabbedEditor.LO1Frequency");
	public static final FieldID TOTALDATARATE_FID = new FieldID("BaseBandConfigTabbedEditor.TotalDataRate");
	public static final FieldID HAS_HWSETUP_FID = new FieldID("BaseBandConfigTabbedEditor.hasHardwareSetup");

	public static final FieldID TUNEHIGH_FID = new FieldID("BaseBandConfigTabbedEditor.tuneHigh");
	public static final FieldID FLOOG_VALUE_FID = new FieldID("BaseBandConfigTabbedEditor.floogValue");
	public static final FieldID FLOOG_UNIT_FID = new FieldID("BaseBandConfigTabbedEditor.floogUnit");
	public static final FieldID LO1FREQUENCY_VALUE_FID = new FieldID("BaseBandConfigTabbedEditor.lo1FrequencyValue");
	public static final FieldID LO1FREQUENCY_UNIT_FID = new FieldID("BaseBandConfigTabbedEditor.lo1FrequencyUnit");

	/**
	 * Components that updateCorrelatorDependingComponent shows only for an ACA correlator;
	 * blComponents below get the opposite visibility.
	 */
	private final Set<Component> acaComponents = 
		new HashSet<Component>();

	private final Set<Component> blComponents = 
		new HashSet<Component>();

	/**
	 * Normal constructor
	 * @param theModel
	 * @param theSubEditor the editor for a single baseband
	 */
	public BaseBandConfigTabbedEditor(TabbedEditorModel theModel, BaseBandConfigEditor theSubEditor)
	{
		super();
		// The model must be set first, since getMyModel casts getModel() to
		// BaseBandConfigTabbedModel; any other model type throws ClassCastException here.
		this.setModel(theModel);
		this.subEditor = theSubEditor;
		this.registerSubView(theSubEditor);
		
		BaseBandConfigTableModel baseBandConfigTableModel =
			this.getMyModel().getBaseBandConfigTableModel();
		// The table is installed before build, because build adds the scroll pane only when
		// getTable() is non-null.
		this.setTable(new BaseBandConfigTable(baseBandConfigTableModel));
		this.build();
		// Publishing after build lets the widgets just created receive the model's current values.
		theModel.publish();
		this.setMaxNumberOfSubBO(10);
		// Needs oce, which build created above; the subscriber calls oce.bbcAdded and
		// oce.setButtons.
		this.setupTabTitleAndBBPrefsUpdater();
		// Every change of the selected tab, including the fireStateChanged calls in update, makes
		// the sub-editor call cancelCellEditingOnSwTable.
		this.addChangeListener(new ChangeListener() {
		    public void stateChanged(ChangeEvent theEvent) {
		    	getBaseBandConfigEditor().cancelCellEditingOnSwTable();
		    }
		});
	}

	/**
	 * Access the underlying model
	 */
	public BaseBandConfigTabbedModel getMyModel() {
		return (BaseBandConfigTabbedModel)this.getModel();
	}
	
	/**
	 * Access the underlying sub-editor
	 */
	public BaseBandConfigEditor getBaseBandConfigEditor() {
		return (BaseBandConfigEditor)this.subEditor;
	}

	/**
	 * Access the table component
	 */
	@Override
	public BaseBandConfigTable getTable() {
		// The cast holds because the constructor installs a BaseBandConfigTable.
		return (BaseBandConfigTable)super.getTable();
	}

	/**
	 * Build the layout
	 */
	@Override
	@SuppressWarnings("synthetic-access")
	protected void build() {			
		// Rows: tip label at gridy 0, gridy 1 left empty, optimisation panel at 2, table at 3,
		// buttons at 4, tabs at 5; without a table, buttons move to 3 and tabs to 4.
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weighty = 0;
		c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        this.setLayout(gridbag);
        
        this.add (new JLabel ("Tip: Add basebands separately, set center frequency, calculate new LO setup after each"), 
                c);
        
        c.gridx = 0;
        c.gridy++;
        c.gridy++;
		// oce is created here, not at field initialisation, so it is null until build runs;
		// setAdvancedHardwareSetupVisible checks for that.
		this.oce = new OptimisationComponentEditor(this.getMyModel());
		this.registerSubView(this.oce);
		this.register (this.oce, OPTIM_PANEL_FID);
		this.add (this.oce,  c);
		c.gridx = 0;
		c.gridy++;
		
		if (this.getTable() != null) {
			JScrollPane tblScrollPane = new  ScrollWhenFocusedPane(this.getTable());
			// GridBagLayout falls back to minimum sizes when space is short, so this keeps the
			// table's scroll pane from shrinking below its preferred viewport.
			tblScrollPane.setMinimumSize(this.getTable().getPreferredScrollableViewportSize());
		    this.add(tblScrollPane,  c);
			c.gridy++;
		}
        this.add(this.getButtons(), c);
		c.gridy++;
		// Only the tabbed pane row gets vertical weight, so extra height goes to it and it sits at
		// the top of its cell.
		c.weighty = 1;
		c.anchor = GridBagConstraints.NORTH;
		this.add(tabbedPane,  c);
	}

  /**
   * Clicks on the buttons built here are handled in update through their FieldIDs; the returned
   * panel holds the add and delete buttons.
   */
  public JPanel getButtons() {
    // add new
    JButton addBtn = new JButton("Add BaseBand");
    initEvents(addBtn, addButtonFID);
    addBtn.setToolTipText("Add a BaseBand");
    
    // copy & add
    JButton copyAddBtn = new JButton("Copy&Add BaseBand");
    initEvents(copyAddBtn, copyButtonFID);
    copyAddBtn.setToolTipText("Add a BaseBand copying the selected one");
    // delete
    JButton delBtn = new JButton("Delete BaseBand");
    initEvents(delBtn, delButtonFID);
    delBtn.setToolTipText("Delete a BaseBand");
 
    // The print button is registered but not shown in the panel
    final JButton printButton = new JButton("Print");
    this.initEvents(printButton, this.printButtonFID);
    
    JPanel panel = new JPanel();
    panel.add(addBtn);
    panel.add(delBtn);
    return panel;
  }
	
	/**
	 * Visual representation of optimisation parameters
	 */
	protected OptimisationComponentEditor oce;

	/**
	 * Enable/Display the Hardware setup options
	 * 
	 * @param visible visibility of the Hardware setup options
	 */
	public void setAdvancedHardwareSetupVisible(boolean visible)
	{
		// oce is null before build has run, so the call is skipped then.
		if (oce != null) {
			oce.setAdvancedHardwareSetupVisible(visible);
		}
		
	}

	/** Update the visibility status of buttons */
	@Override
	protected void updateButtons()
	{
		// While the editor is disabled, the button states are left as they were.
		if (!this.isEnabled()) {
			return;
		}
		
		// For this model, getBOCount returns the number of 
		// baseBands in the spectralSpec.
		int nbBaseBand = ((BaseBandConfigTabbedModel)this.getModel()).getBOCount();
		// Add needs room below the spectral spec's maximum baseband count, copy also needs at
		// least one baseband, and delete needs a baseband and a selected tab; with zero basebands
		// only add is enabled.
		this.setEnabled(this.retrieve(this.addButtonFID),
				nbBaseBand < SpectralSpec.maxBaseBandCount());
		this.setEnabled(this.retrieve(this.copyButtonFID), 
		    nbBaseBand > 0 && nbBaseBand < SpectralSpec.maxBaseBandCount());
		this.setEnabled(this.retrieve(this.delButtonFID),
				nbBaseBand > 0 && this.getSelectedIndex() != -1);
	}
	
	/**
	 * Called on each document notification in update; its body is empty here.
	 */
	public void updateDeviceDependingComponent() {
	}
	
	/**
	 * Walks the parent chain to the root and returns true when an ancestor is a
	 * SpectralSpecVisualEditor; the editor itself is not tested, only its parents.
	 */
	private boolean isInVisualEditor() {
		Component myParent = this;
		
		while (myParent.getParent() != null) {
			myParent = myParent.getParent();
			if (myParent instanceof SpectralSpecVisualEditor) {
				return true;
			}
		}
		return false;
		
	}
  
  /**
   * With no spectral spec or no correlator configuration, visibility is left unchanged; an ACA
   * correlator shows acaComponents and hides blComponents, any other type does the reverse.
   */
  public void updateCorrelatorDependingComponent() {
      SpectralSpec speSpec = getMyModel().getSpectralSpec();
      if (speSpec != null && speSpec.hasCorrelatorConfiguration()) {
          boolean isACA = 
        	  speSpec.getCorrelatorConfiguration().getCorrelatorType()
        	  	.equals(CorrelatorType.ACA);
          for (Component c : blComponents)
              c.setVisible(!isACA);
          for (Component c : acaComponents)
              c.setVisible(isACA);
      }
  }
	
  /** The default behavior is to display the baseband name */
    @Override
    protected String tabTitle(int idx) 
    {
        // Returns null when no spectral spec is loaded; otherwise the tab shows the name of
        // baseband idx.
        SpectralSpec spe = this.getMyModel().getSpectralSpec();
		  return spe == null ? null 
		          : spe.getBaseBand(idx).getBaseBandName();
    }

   private void setupTabTitleAndBBPrefsUpdater() {
       // Listens on the sub-editor's model and reacts only to a baseband name change, retitling
       // the selected tab; if setTitle throws for a bad index, the preference and button refresh
       // below are skipped too.
       this.getMyModel().getSubModel().subscribe((Model theModel, FieldID theFid, Object theVal) -> {
           if (theFid.equals(BaseBandConfigEditor.BASEBANDNAME_CB_FID)) {
               int idx = getSelectedIndex();
               try {
                   setTitle(idx);
               }
               catch (IndexOutOfBoundsException e)
               {
                   // It sometimes happens while switching tab that idx == -1 here
                   // Do nothing if intercepted. 
                   return;
               }
               // We also need to update the baseband preferences
               oce.bbcAdded();
               // and the button states
               oce.setButtons();
           }
       });
   }
   
	/** The default behavior is to update the model when a certain widget is updated */
	@Override
	public void update(FieldID theField, Object theValue)
	{
		BaseBandConfigTabbedModel model = this.getMyModel();
		// A document notification refreshes button states and the device- and correlator-dependent
		// components.
		if (theField.equals(documentFID)) {
			this.updateButtons();
			this.updateDeviceDependingComponent();
			this.updateCorrelatorDependingComponent();
		}
		else if (theField.equals(this.addButtonFID)) {
			// Inserts after the selected tab; with no selection (-1) the new baseband goes to
			// index 0. Example: tab 1 selected gives a new baseband at 2, and tab 2 is selected.
			int insertionIdx = this.getSelectedIndex();
			// Insert after the selected BO.
			model.newBO(insertionIdx+1);
		    // Weights are republished after newBO so the LO preferences include the new baseband.
		    this.oce.bbcAdded();
			this.setSelectedIndex(insertionIdx+1);
			// Notifies change listeners, including the constructor's one, since setSelectedIndex
			// may not fire when the index stays the same.
			this.fireStateChanged();
			this.updateButtons();
		}
		else if (theField.equals(this.delButtonFID)) {
			// The delete button is enabled only with a selected tab, so idx is normally a valid
			// baseband index here.
			int idx = this.getSelectedIndex();
			this.oce.bbcDeleted();
			model.deleteBO(model.getBO(idx));
			// Now select the proper BO.
			if (idx == 0) {
				if (model.getBOCount() != 0) {
					this.setSelectedIndex(idx);
				} else {
					this.setSelectedIndex(-1);
				}
			} else if (idx == model.getBOCount()) {
					this.setSelectedIndex(idx-1);
			} else if (idx != -1) {
				this.setSelectedIndex(idx);
			}
			this.fireStateChanged();
			this.updateButtons();
		}
		// Print the spectral spec to the log
		else if (theField.equals(this.printButtonFID)) {
			// Logs the spectral spec's string form at info level.
			Log.logger(this).info( "\n" + this.getMyModel().getSpectralSpec());
		}
		else {
			super.update(theField, theValue);
		}
	}
	
	/**
	 * Updates the sideband of all SpectralWindows.
	 */
	protected void updateSpectralWindowSideband()
	{
        // Skipped when there is no spectral spec or no correlator configuration; basebands without
        // a config are passed over.
        SpectralSpec speSpec = getMyModel().getSpectralSpec();
        if (speSpec != null && speSpec.hasCorrelatorConfiguration()) {
          BaseBand [] bb = speSpec.getBaseBand();
          for ( int i=0; i<bb.length; i++){
              AbstractBaseBandConfig config = bb[i].getBaseBandConfig();
              if (config != null) {
                	  config.updateSpectralWindowSideband();
              }
          }
          // Tells the summary table its rows may all have changed, so it redraws the new
          // sidebands.
          getMyModel().getBaseBandConfigTableModel().fireTableDataChanged();
        }
	}

	
	/**
	 * Inner, non-static class: it reaches the outer editor for the table model and the
	 * BaseBandConfigEditor, so it can only be created by a BaseBandConfigTabbedEditor.
	 */
	public class OptimisationComponentEditor extends EditorWithGridBagLayout 
	{
		private static final long serialVersionUID = -8714858806881075179L;
				
		/*
		 * The gui contains a collapsible hardware setup group, a group
		 * for the LO setup preferences and a read-only results group.
		 */
		protected JPanel hardwareSetupOptions = null;
		protected JComboBox dopplerCombo;
		
		/**
		 * The check button which, if active, indicates that the user 
		 * wants to configure the hardware using the group of fields
		 * in the hardware setup panel. These fields are editable only
		 * while the button is active.
		 */
		private JCheckBox hasHardwareSetupButton = null;
		
		/**
		 * Editor for LO1Frequency
		 */
		private ValueUnitPairEditor lo1Frequency = null;
		
		/**
		 * Editor for FLOOG
		 */
		private ValueUnitPairEditor floog = null;
		
		private JCheckBox tuneHighButton = null;
		
		/**
		 * Editor of baseBand preferences.
		 */
		protected LOSetupPreferenceEditor loSetupPrefsEditor;
		
		/**
		 * Recalculate LO button translated to the proper action. 
		 */
		protected ActionListener calcLOListener = new ActionListener(){
			// Clicking the calculate-LO button in the preferences editor republishes the tabbed
			// model, pushing its current values back to the registered views.
			public void actionPerformed(ActionEvent theEvent){
				getModel().publish();
			}
		};
		
		/**
		 * Constructor.
		 * 
		 * @param theModel
		 */
		@SuppressWarnings("synthetic-access")
		public OptimisationComponentEditor( BaseBandConfigTabbedModel theModel) {
			// build runs inside the constructor, so the group panels and editors exist once
			// construction returns.
			super();
			this.setModel(theModel);
			this.build();
		}

		/**
		 * Access the underlying model
		 */
		@Override
		public BaseBandConfigTabbedModel getModel() {
			return (BaseBandConfigTabbedModel)super.getModel();
		}

		@Override
		public void build()
		{
			super.build("OptimisationComponents");
		}

		/**
		 * Set the visibility of the hardware setup group
		 * 
		 * @param visible if true, the group is visible, else is invisible
		 */
		public void setAdvancedHardwareSetupVisible(boolean visible)
		{
			if (this.hardwareSetupOptions != null) {
				this.hardwareSetupOptions.setVisible(visible);
			}
		}

		
		/**
		 * Action to perform each time we add a baseband.
		 */
		public void bbcAdded(){
			// Both bbcAdded and bbcDeleted republish the LO setup preference weights so they
			// follow the current set of basebands.
			getModel().getLOSetupPreferenceModel().publishWeights();
		}
		
		/**
		 * Action to perform each time we delete a baseband.
		 */
		public void bbcDeleted(){
			getModel().getLOSetupPreferenceModel().publishWeights();
		}

        @Override
        public void update(FieldID theField, Object theValue)
        {
          // The two result fields get formatted text instead of the raw Frequency and DataRate
          // objects; the second argument is the precision passed to TextUtils.format.
          if (theField.equals(LO1FREQUENCY_FID)) {
                super.update(theField, TextUtils.format((Frequency)theValue, 5));
          }
          else if (theField.equals(TOTALDATARATE_FID)) {
        	  super.update(theField, TextUtils.format((DataRate)theValue, 3));
          }
		      else {
		          // Any other field, including the hardware setup check box, re-applies the check
		          // box state to this panel and to the BaseBandConfigEditor, so toggling it
		          // enables or disables the hardware fields in both.
		          super.update(theField, theValue);
		          this.setHardwareSetupMode(this.hasHardwareSetupButton.isSelected());
		          BaseBandConfigTabbedEditor.this.getBaseBandConfigEditor().setHardwareSetupMode(this.hasHardwareSetupButton.isSelected());    
		      }
        }
	
		@Override
		protected void addComponents(String title)
		{
			// Places the collapsible hardware group first, the LO preferences one row below, and
			// the results group beside the preferences in the next column.
			JPanel groupPanel = this.createNewGroup();
			GridBagLayout groupLayout = this.createNewLayout(groupPanel);
			GridBagConstraints groupConstraints = this.createNewConstraints();
			groupConstraints.weightx = 1.0;
			this.hardwareSetupOptions =
				this.createCollapsingGroup(this.createHardwareSetupGroup(), "Hardware Setup", true);
			this.loSetupPrefsEditor = createUserPreferencesGroup();
			JPanel resultGroup = createResultsGroup();
			resultGroup.setBorder(BorderFactory.createTitledBorder("Results"));
			groupConstraints.fill = GridBagConstraints.BOTH;
			groupLayout.setConstraints (this.hardwareSetupOptions,groupConstraints);
			groupPanel.add(this.hardwareSetupOptions);
			groupConstraints.gridy++;
			groupLayout.setConstraints (this.loSetupPrefsEditor,groupConstraints);
			groupPanel.add(this.loSetupPrefsEditor);
			groupConstraints.gridx++;
			groupLayout.setConstraints(resultGroup, groupConstraints);
			groupPanel.add( resultGroup );
			this.constraints.weightx = 1.0;
			this.addComponent(groupPanel);
			
		}

		private LOSetupPreferenceEditor createUserPreferencesGroup()
		{
			LOSetupPreferenceModel loSetupPrefsEditorModel = 
				this.getModel().getLOSetupPreferenceModel();
			LOSetupPreferenceEditor groupEditor = new LOSetupPreferenceEditor(loSetupPrefsEditorModel);
			groupEditor.addCalculateLOListener(this.calcLOListener);
			registerSubView(groupEditor);
			return groupEditor;
		}

		private JPanel createResultsGroup()
        {
		    JPanel mainPanel = createNewGroup();
		    GridBagLayout mainPanelgbl = createNewLayout(mainPanel);
		    GridBagConstraints mainPaneLgbcs = createNewConstraints();

		    // Result fields are read-only but stay focusable so their text can still receive
		    // focus.
		    JTextField lo1FrequencyTF = makeTextField(LO1FREQUENCY_FID,
				    false, "The frequency of the first local oscillator");
		    lo1FrequencyTF.setFocusable(true);
		    this.addLabeledComponent(mainPanel, mainPanelgbl, mainPaneLgbcs,
				    "<html>LO<sub>1</sub> Frequency</html>", lo1FrequencyTF);

		    JTextField totalDataRateTF = makeTextField(TOTALDATARATE_FID,
				    false, "Total output data rate for this Spectral Spec");
		    totalDataRateTF.setFocusable(true);
		    this.addLabeledComponent(mainPanel, mainPanelgbl, mainPaneLgbcs,
				    "<html>Total Data Rate</html>", totalDataRateTF);
		    
			return mainPanel;
        }
		/**
		 * Create the hardware setup group: the hardware setup check box,
		 * FLOOG, tune high and LO1 frequency.
		 */
		private JPanel createHardwareSetupGroup()
		{
			JPanel mainPanel = this.createNewGroup();
			GridBagLayout mainPanelgbl = this.createNewLayout(mainPanel);
			GridBagConstraints mainPaneLgbcs = this.createNewConstraints();

			// FLOOG and Tune High, with their labels, are collected and placed together through
			// addComponentArray.
			ComponentCollection subPanelArray = new ComponentCollection();

			this.hasHardwareSetupButton =
				this.makeCheckBox(HAS_HWSETUP_FID, "", "Use advanced hardware setup mode features");
			this.addLabeledComponent(mainPanel, mainPanelgbl, mainPaneLgbcs, 
					"Hardware Set-up", this.hasHardwareSetupButton);
			
			this.floog = this.makeValueUnitPairEditor(this.getModel().getFloogModel(),
					"Floog frequency");
			// Both FLOOG and LO1 frequency are checked on focus loss by a FrequencyVerifier with
			// limits 0.0 and 2000.0.
			this.floog.setVerifier("FOCUSLOST_VERIFIER", new FrequencyVerifier(this.floog, 0.0, 2000.0));

			subPanelArray.remember(makeLabel("FLOOG"));
			subPanelArray.remember(this.floog);
			
			this.tuneHighButton = this.makeCheckBox(TUNEHIGH_FID, "", "Tune high option");
			subPanelArray.remember(this.makeLabel("Tune High"));
			subPanelArray.remember(this.tuneHighButton);
			this.addComponentArray(mainPanel, mainPanelgbl, mainPaneLgbcs, subPanelArray);
			
			this.lo1Frequency = this.addValueUnitPair(mainPanel, mainPanelgbl, mainPaneLgbcs,
					this.getModel().getLO1FrequencyModel(), "<html>LO<sub>1</sub> Frequency</html>",
					 "The frequency of the first local oscillator");
			this.lo1Frequency.setVerifier("FOCUSLOST_VERIFIER", new FrequencyVerifier(this.lo1Frequency, 0.0, 2000.0));
			
			return mainPanel;
		}

		protected void setButtons(){
			// Requires loSetupPrefsEditor, which exists only after build has run.
			this.loSetupPrefsEditor.setButtons();
		}
		
		/**
		 * Set the editing mode of the hardwareSetup panel.
		 * 
		 * @param mode if true, the parameters are editable, else they are non-editable.
		 */
		protected void setHardwareSetupMode(boolean mode)
		{
	        // The three hardware fields follow the check box; the table model is set to the same
	        // mode below.
	        this.floog.setEnabled(mode);
	        this.tuneHighButton.setEnabled(mode);
	        this.lo1Frequency.setEnabled(mode);
	        
	        // This guarantees that the 
	        // BaseBandConfigTable is not editable if hasHardwareSetup
	        // is false.
            BaseBandConfigTabbedEditor.this.getMyModel().getBaseBandConfigTableModel().
                setHardwareSetupMode(mode);
 		
		}		
		
	}
	
	
	/** 
	 * Simulate a click on the Add Button 
	 * @see getButtons
	 */
	public void doClickAddButton()
	{
		((JButton)this.retrieve(this.addButtonFID)).doClick();
	}
	
	/** 
	 * Simulate a click on the Delete Button
	 * @see getButtons
	 */
	public void doClickDeleteButton()
	{
		((JButton)this.retrieve(this.delButtonFID)).doClick();
	}



	/**
	 * @param args
	 */
	public static void main(String[] args)
	{
		// Demo: a spectral spec with a BL correlator, 660 GHz rest frequency and two basebands,
		// one at 660.01 GHz with a spectral window and one at 662 GHz named BB_4, shown in this
		// editor.
		InitServices.initModelSupportClasses();
		JFrame frame = new JFrame ("BaseBandConfigTabbedEditor");

		frame.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
		frame.setLocation(new Point(500,20));
		frame.setPreferredSize(new Dimension(900,1200));
		SchedBlock sb = SchedBlockData.createSchedBlock();
		SpectralSpec ss  = 
			SpectralSpec.createSpectralSpecWithBLCorrelatorConfiguration();
		sb.addSpectralSpec(ss);
		ss.getCorrelatorConfiguration().setEnable90DegreeWalshFunction(true);
		Frequency rf = Frequency.createFrequencyGHZ(660.0);
		ss.setRestFrequency(rf); 
		ss.getFrequencySetup().setReceiverBand(ReceiverBand.getReceiverBandName(660.0));
		
		AbstractBaseBandConfig bbc =  ss.addNewBaseBand().getBaseBandConfig();
		bbc.setCenterFrequency(Frequency.createFrequencyGHZ(660.01d));
		bbc.addNewSpectralWindow();
		bbc =  ss.addNewBaseBand().getBaseBandConfig();
		bbc.setCenterFrequency(Frequency.createFrequencyGHZ(662d));
		bbc.setBaseBandName(BaseBandSpecification.BASEBANDNAME_BB_4);
		BaseBandConfigTabbedModel bbm = new BaseBandConfigTabbedModel(null);
		BaseBandConfigEditor bbce = new BaseBandConfigEditor(bbm.getSubModel());
		BaseBandConfigTabbedEditor bbte = new BaseBandConfigTabbedEditor(bbm, bbce);
		// The document is set only after the editor exists, so the editor receives it through the
		// model's notifications.
		bbm.setDocument(ss);
		bbm.setParentModel(new SpectralSpecModel(null));
		// Boxlayout insure the anchoring of the adjustable component 
		// at the northern edge of the main frame.
		frame.getContentPane().setLayout (new BoxLayout(frame.getContentPane(), BoxLayout.PAGE_AXIS));
		frame.getContentPane().setPreferredSize(new Dimension(800,600));
		frame.getContentPane().add(bbte);
		
		frame.pack();
		frame.setVisible(true);
	}



	@Override
	public void finalizeUserEdits(){
		
	    // With no table there is nothing to finalise.
	    BaseBandConfigTable table = this.getTable();
	    if (table == null) {
	      return;
	    }
	    Enumeration<TableColumn> columns = table.getColumnModel().getColumns();
	    while (columns.hasMoreElements()){
	    	TableColumn col = columns.nextElement();
	    	if (col == null) continue;
	    	TableCellEditor tce = col.getCellEditor();
	    	if (tce == null) continue;
	    	// Only column cell editors that implement ContextSwitchInterface are told to finalise
	    	// their pending user edits; columns with no editor are skipped.
	    	if (ContextSwitchInterface.class.isAssignableFrom(tce.getClass())){
	    		((ContextSwitchInterface)tce).finalizeUserEdits();
	    	}
	    }
	    
	    return;
	}
}

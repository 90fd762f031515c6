package alma.obsprep.ot.editors.valuetypes;

import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.gui.toplevel.DialogId;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.ot.models.valuetypes.OffsetModel;
import alma.obsprep.util.GUIUtilities;
import alma.valuetypes.SkyCoordinates;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class OffsetEditor extends EditorWithGridBagLayout {
    
    /**
     * Determines if user can edit the System field of the offset editor.
     */
    private boolean isSystemUserModifiable = true;
    	
    // SYSTEMS is order dependent, and therefore, constant
    protected static final String[] SYSTEMS = new String[]{SkyCoordinates.SYSTEM_ICRS, "FK5 J2000",
    	                                                       SkyCoordinates.SYSTEM_GALACTIC, SkyCoordinates.SYSTEM_ECLIPTIC,
    	                                                       SkyCoordinates.SYSTEM_HORIZON, SkyCoordinates.SYSTEM_AZEL,};

    /**
     * DEFAULT_SYSTEM_INDEX is order dependent
     */ 
    protected static final int DEFAULT_SYSTEM_INDEX = 1; // <= FK5 J2000 is the default.
	
    /**
     * True only while update() is running.
     */
    protected boolean updatePending = false;
	private DialogId dialogId = new DialogId("OffsetEditor.ReferenceSystem",
			"Display offset coordinates reference system change message");

	public static final FieldID FID_SYSTEM = new FieldID("OffsetEditor.System");
	public static final FieldID FID_OFFSETRA = new FieldID("OffsetEditor.Ra");
    public static final FieldID FID_OFFSETDEC = new FieldID("OffsetEditor.Dec");
    
    /**
     * Determines if the offset editor is placed in a collapsible group. If false, a
     * non-collapsing group is used instead.
     */
    private boolean isCollapsible = true;

    /**
     * This label is used to support partially disabling the offset
     * widgets. It is set when the components are added.
     */
    private JLabel offsetLatitudeLabel;
	
    /**
     * This label is used to support partially disabling the offset
     * widgets. It is set when the components are added.
     */
    private JLabel offsetLongitudeLabel;
	
    /**
     * Listens for the user changing the coordinate system.
     */
    private CoordSysItemListener coordSystemItemListener;
	
	/**
     * Constructs this offset editor using argument values.
	 * @param isSystemUserModifiable whether the System field is shown to the user
	 * @param model the offset model
	 * @param isCollapsible whether the editor is placed in a collapsible group
     */
    public OffsetEditor(boolean isSystemUserModifiable, Model model, boolean isCollapsible) {
    	this.isCollapsible = isCollapsible;
    	this.isSystemUserModifiable = isSystemUserModifiable;
        // The model is set before build(), because addComponents() casts getModel() to
        // OffsetModel. Any other Model type fails there with a ClassCastException.
        setModel(model);
        build();
        // publish the model to any existing listeners
        model.publish();
    }

    /**
     * Constructs this offset editor using argument model.
     * 
     * @param model the offset model
     */
    public OffsetEditor(Model model) {
    	this(true, model, true);
    }

    @Override
    protected void build() {
    	super.build("Offset");
    }

    @Override
    protected void addComponents(String title) {
        OffsetModel model = (OffsetModel)getModel();
    	JComboBox cbSystem = new JComboBox(OffsetEditor.SYSTEMS);  
        constraints.insets = new Insets(3, 3, 3, 3);

        // when you choose something in the combo list, you receive the label not the key from
        // the model
        createUILabelMapping(cbSystem, SkyCoordinates.SYSTEM_J2000, "FK5 J2000");
        cbSystem.setEditable(false);
        // Index 1 selects "FK5 J2000" in SYSTEMS. This happens before the item listener is added,
        // so the default is not remembered as a user choice.
        cbSystem.setSelectedIndex(DEFAULT_SYSTEM_INDEX);
        initEvents(cbSystem, FID_SYSTEM);
        // When the system is not user-modifiable, the combo is still created, bound and listened
        // to, but it is not placed in the layout.
        if (isSystemUserModifiable) {
            addLabeledComponent(this, layout, constraints, "System", cbSystem);
        }
        
        // The listener is kept in a field so update() can push the coordinates editor's system to
        // it.
        coordSystemItemListener = new CoordSysItemListener();
        cbSystem.addItemListener(coordSystemItemListener);

        // add labels and fields for control
        offsetLongitudeLabel = new JLabel("Offset(Longitude)");

        ValueUnitPairEditor cmpt = addValueUnitPair(this, layout, constraints, 
        		model.getOffsetRAModel(), 
        		offsetLongitudeLabel,
        		"Offset position in Longitude");
        cmpt.getInput().setName("OffsetEditor.LongitudeText");
        cmpt.getUnits().setName("OffsetEditor.LongitudeUnitsCombo");
        register(cmpt, FID_OFFSETRA);
        
        offsetLatitudeLabel = new JLabel("Offset(Latitude)");
        
        cmpt = addValueUnitPair(this, layout, constraints,
        		model.getOffsetDecModel(),
        		offsetLatitudeLabel,
                "Offset position in Latitude");
        cmpt.getInput().setName("OffsetEditor.LatitudeText");
        cmpt.getUnits().setName("OffsetEditor.LatitudeUnitsCombo");
        register(cmpt, FID_OFFSETDEC);
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1.0;
    }
    
    /**
     * Returns the editor components to which access can be restricted:
     * the offset labels and the offset value and unit widgets. The calling
     * code is responsible for the restriction.
     * 
     * @return The restrictable editable widgets in the editor.
     */
    @Override
    public List<JComponent> getUserRestrictedEditableComponents() {
		// get offset input fields
    	ValueUnitPairEditor latitudeEditor = ((ValueUnitPairEditor)getComponent(FID_OFFSETDEC)); 
    	ValueUnitPairEditor longitudeEditor = ((ValueUnitPairEditor)getComponent(FID_OFFSETRA));
    
    	// The order is both labels, then the latitude units and input, then the longitude units
    	// and input.
    	return Arrays.asList((JComponent)offsetLatitudeLabel,
        		(JComponent)offsetLongitudeLabel,
                  (JComponent)latitudeEditor.getUnits(), 
                  (JComponent)latitudeEditor.getInput(),
                  (JComponent)longitudeEditor.getUnits(), 
                  (JComponent)longitudeEditor.getInput());
    }

	/**
	 * Overridden to optionally build a collapsible group to hold this editor.
	 */
	@Override
	protected JPanel addGroup(JComponent component, String title) {
	   // A collapsible group is used unless isCollapsible was false at construction.
	   if (isCollapsible) return super.addGroup(component, title);
	   return (JPanel)addNonCollapsingGroup(component, title);
	}

	/**
	 * Listens for changes of the offset coordinate system field, which specifies the type
	 * of offset coordinates, such as "FK5 J2000" or "Ecliptic". When the user changes it,
	 * an informational message tells that no coordinate conversion was performed.
	 */
	class CoordSysItemListener implements ItemListener {	
		/**
		 * Null until the first coordinate-system value arrives.
		 */
		private String previousValue = null; 
		
		@Override
		public void itemStateChanged(final ItemEvent event) {
			final String itemText = event.getItem().toString();
			updateCoordinateSystem(getUILabelToBOMapping((JComponent)event.getSource(), itemText));
		}
	 
		/**
		 * Remembers the previous value of the coordinate system field and, on a user
		 * change, informs the user that no coordinate conversion was performed.
		 * 
		 * @param newValue The current value of the coordinate system field.
		 */
		public void updateCoordinateSystem(String newValue) {
			// A JComboBox fires DESELECTED for the old item and SELECTED for the new one. The
			// DESELECTED event carries the remembered value and stops here, so only the new
			// selection goes on.
			if (newValue.equals(previousValue)) {
				return;
			}
			
			// The first value ever seen is only recorded. The initial selection never shows a
			// dialog.
			if (previousValue == null) {
				previousValue = newValue;
				return;
			}
			
			// The old value is kept for the message before previousValue is moved on.
			final String oldValue = previousValue;
			previousValue = newValue;
				
			/*
			 * Suppress the dialog when the change comes from a model update rather
			 * than from the user.
			 */
			if (updatePending) {
				return;
			}
			
			final String message = 
		        "Changed coordinate system type from \""+oldValue+"\" to \""+newValue+"\",\n" +
				"but no coordinate conversion was performed";
			
			// Deferred so the dialog opens after the current item event has been handled. The
			// dialogId lets the user turn off later messages.
			SwingUtilities.invokeLater(
					() -> {
						GUIUtilities.infoWithDoNotShowAgain(OffsetEditor.this.dialogId, message);					
					});		
		}
	}
	
    @Override
    public void update(FieldID id, Object target) {
		// Set for the whole of update() so that any coordinate-system change the listener sees in
		// the meantime is treated as coming from the model. Then no dialog is shown.
		updatePending = true;

		// This runs before super.update(), so the remembered system already equals the coordinates
		// editor's value when the model is applied.
		if (id.equals(CoordsEditor.FID_COORDS_SYSTEM)) {
	        // keep the remembered coordinate system in sync with the coordinates editor
			final String coordSystem = (String) target;	    	
	    	coordSystemItemListener.updateCoordinateSystem(coordSystem);
	    }

		super.update(id, target);
		
		// Reset only after super.update() returns. A change the user makes later is then reported
		// again.
		updatePending = false;
    } 
    
    /**
     * Builder for an OffsetEditor; the model is required.
     */
    public static class OffsetEditorBuilder {
    	private boolean isSystemUserModifiable = true;
    	private Model model = null;
    	private boolean isCollapsible = true;
    	
    	public OffsetEditorBuilder withIsSystemUserModifiable(boolean isSystemUserModifiable) {
    		this.isSystemUserModifiable = isSystemUserModifiable;
    		return this;
    	}

    	public OffsetEditorBuilder withIsCollapsible(boolean isCollapsible) {
    		this.isCollapsible = isCollapsible;
    		return this;
    	}

    	public OffsetEditorBuilder withModel(Model model) {
    		this.model = model;
    		return this;
    	}
    	
    	public OffsetEditor build() {
       		if (model==null) {
    			String errorMessage =
    	            "Illegal argument. The argument cannot be null: model";
    			// The builder rejects a missing model here, before the constructor dereferences
    			// it.
    			throw new NullPointerException(errorMessage);
        	}
       		return new OffsetEditor(isSystemUserModifiable, model, isCollapsible);
    	}
    }
    
    public static OffsetEditorBuilder getOffsetBuilder() {
    	return new OffsetEditorBuilder();
    }
    
	public static void main(String[] args) {
		
		// Initialize the list of known model classes that support Model/BO binding
		InitServices.initModelSupportClasses();

		JFrame frame = new JFrame("Offset Editor");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		// allocate an offset model to bind to the offset coordinates
		OffsetModel model = new OffsetModel(SkyCoordinates.createOffsetCoordinates());
		
		// now create this offset editor
		OffsetEditorBuilder offsetBuilder = getOffsetBuilder();
		// Both flags repeat the builder defaults; only the model is required.
		offsetBuilder.withIsCollapsible(true).withIsSystemUserModifiable(true).withModel(model);
		OffsetEditor editor = offsetBuilder.build();

		frame.getContentPane().setLayout(new BoxLayout(frame.getContentPane(), BoxLayout.Y_AXIS));
		frame.getContentPane().add(editor);

		frame.pack();
		frame.setVisible(true);
	}
}

/*
 * Swing editor for a sky-coordinate value that lets the user pick relative or absolute coordinates
 * from a two-button group, then shows either an offset sub-editor or a sky-coordinates sub-editor.
 * The constructor creates both sub-editors from parts of the same CoordsModel, registers them as
 * subviews, lays everything out through build, then publishes the model. update reacts to the
 * coordinate-type field by making one sub-editor visible, hiding the other and republishing the
 * visible one's model. A builder and a demo main method create instances.
 */
package alma.obsprep.ot.editors.valuetypes;

import alma.obsprep.bo.obsproject.SinglePoint;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.guiutil.mvc.widgets.OTButtonGroup;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.ot.models.valuetypes.CoordsModel;
import alma.valuetypes.SkyCoordinates;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.WindowConstants;

public class CoordsEditor extends EditorWithGridBagLayout {

	OffsetEditor offsetEditor;
	SkyCoordsEditor absoluteCoordsOffsetEditor;
	
	public static final FieldID FID_COORDS_TYPE = new FieldID("CoordsEditor.coordsType");
	public static final FieldID FID_COORDS_SYSTEM = new FieldID("CoordsEditor.coordsSystem");

	
	/**
	 * setModel has to run first, because both sub-editors are created from getModel().
	 * systemPIModifiable is passed to the offset builder and also chooses which sky-coordinates
	 * editor class is used.
	 */
	public CoordsEditor(boolean systemPIModifiable, Model model) {
		super();
		this.setModel (model);
		
		OffsetEditor.OffsetEditorBuilder offsetBuilder = OffsetEditor.getOffsetBuilder();
		offsetBuilder.withIsCollapsible (true)
					 .withIsSystemUserModifiable (systemPIModifiable)
					 .withModel (getModel().getOffsetModel());
		this.offsetEditor = offsetBuilder.build(); 

		if (systemPIModifiable) {
			this.absoluteCoordsOffsetEditor = new SkyCoordsEditor (getModel().getSkyCoordsModel());
		}
		else {
			this.absoluteCoordsOffsetEditor = new SystemNotEditableSkyCoordsEditor (getModel().getSkyCoordsModel());
		}
		
		// Model configured and created, registering subviews with this view
		this.registerSubView(offsetEditor);
		this.registerSubView(absoluteCoordsOffsetEditor);
		
		build();
		
		// Publishing comes after build, so the widgets laid out in addComponents already exist at
		// that point.
		model.publish();
	}
	
	/**
	 * The cast means a model that is not a CoordsModel fails with ClassCastException the first
	 * time this is called, which happens inside the constructor.
	 */
	@Override
	public CoordsModel getModel() {return (CoordsModel)super.getModel();}

	@Override
	protected void addComponents(String boVPath) {
		// Horizontal fill and full weight apply only while the button group is created; every
		// component added below is centred with no fill.
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 1;
		
		@SuppressWarnings("unchecked")
		OTButtonGroup coordsTypeComponents = makeOTButtonGroup (
				FID_COORDS_TYPE, 
				CoordsTypeEnum.values(),
				new String[]{"Relative coordinate type", "Absolute coordinate type"});
		coordsTypeComponents.setName("CoordsEditor.CoordsTypeLabel");
		coordsTypeComponents.setButtonName (CoordsTypeEnum.Absolute.getBOMapping(), "CoordsEditor.AbsoluteButton");
		coordsTypeComponents.setButtonName (CoordsTypeEnum.Relative.getBOMapping(), "CoordsEditor.RelativeButton");
		
		JLabel label = makeLabel ("Coords Type");
		Box coordsTypeBoxPanel = Box.createHorizontalBox();
		coordsTypeBoxPanel.add (label);
		coordsTypeBoxPanel.add (coordsTypeComponents);
		
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.CENTER;
		
		
		addComponent (coordsTypeBoxPanel);		
		addComponent (offsetEditor);
		addComponent (absoluteCoordsOffsetEditor);

		// Relative is selected and update is called directly, so a fresh editor starts with the
		// offset editor shown and the absolute editor hidden. Tracing it: the value is non-null
		// and the selected label "Relative" is not "Absolute", so the first branch runs.
		coordsTypeComponents.setSelectedItem (CoordsTypeEnum.Relative.getUILabel());
		
		update (FID_COORDS_TYPE, CoordsTypeEnum.Relative.getBOMapping());
	}
	
	public OTButtonGroup getCoordsTypeComponents() {
		return(OTButtonGroup)this.getComponent (FID_COORDS_TYPE);
	}

	@Override
	protected void build() {
		super.build ("SkyCoordinates");
	}
	
	@Override
	public void update(FieldID id, Object value) {
		// Visibility is decided from the button group's selected label, not from value; value only
		// matters when it is null, which forces the relative layout.
		super.update (id, value);
		
		if (id.equals (FID_COORDS_TYPE)) {
			OTButtonGroup coordsTypes = (OTButtonGroup)this.retrieve(FID_COORDS_TYPE);
			// A null value, or any selection other than the "Absolute" label, shows the offset
			// editor. Selecting "Absolute" hides the offset editor and republishes the
			// sky-coordinates model instead.
			if (value == null || !coordsTypes.getSelectedItem().equals (CoordsTypeEnum.Absolute.getUILabel())) {
				this.absoluteCoordsOffsetEditor.setVisible (false);
				this.offsetEditor.setVisible (true);
				this.offsetEditor.getModel().publish();
			}
			else {
				this.absoluteCoordsOffsetEditor.setVisible (true);
				this.offsetEditor.setVisible (false);
				absoluteCoordsOffsetEditor.getModel().publish();
			}
		}
	}

	@Override
	public List<JComponent> getUserRestrictedEditableComponents () {
		// Components come from both sub-editors, absolute first, whichever one is currently
		// visible.
		List<JComponent> list = new ArrayList<>();
		list.addAll (absoluteCoordsOffsetEditor.getUserRestrictedEditableComponents());
		list.addAll (this.offsetEditor.getUserRestrictedEditableComponents());
		
		return list;
	}
	
	public static class CoordsEditorBuilder {
		/**
		 * Unless the setters are called, systemPIModifiable stays false and model stays null.
		 */
		private boolean systemPIModifiable;
		private Model model;

		public CoordsEditorBuilder withSystemPIModifiable (boolean value) {
			this.systemPIModifiable = value;
			return this;
		}
		
		public CoordsEditorBuilder withModel (Model model) {
			this.model = model;
			return this;
		}
		
		public CoordsEditor build() {
			return new CoordsEditor(this.systemPIModifiable, this.model);
		}
	}
	
	public static CoordsEditorBuilder coordsEditor() {
		return new CoordsEditorBuilder();
	}
	
    /**
     * Demo that initialises model support, gives a new SinglePoint a relative centre, wraps it in
     * a CoordsModel and shows a system-modifiable editor in a 600×600 frame.
     */
    public static void main (String [] args) {
    	InitServices.initModelSupportClasses();
 
        JFrame frame = new JFrame ("Single Field Editor");
        frame.setPreferredSize (new Dimension(600, 600));

        frame.setDefaultCloseOperation (WindowConstants.EXIT_ON_CLOSE);

        SinglePoint point = SinglePoint.createSinglePoint();
        point.getCentre().setType(SkyCoordinates.TYPE_RELATIVE);
        
        CoordsModel model = new CoordsModel (point);
        CoordsEditor editor = new CoordsEditor (true, model);

        frame.getContentPane().setLayout (new BoxLayout(frame.getContentPane(), BoxLayout.PAGE_AXIS));
        frame.getContentPane().add (editor);

        frame.pack();
        frame.setVisible(true);
    }

	
}

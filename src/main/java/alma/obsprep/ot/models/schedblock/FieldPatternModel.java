/*
 * Holds one field pattern document and owns four sub models: pointing, cross, rectangle and fill.
 * Setting a document clears all four and hands the pattern only to the sub model matching its
 * kind, then publishes the pattern type and that sub model's fields. Editor updates either swap a
 * freshly created pattern of another type onto the parent field source, or put back a stored
 * rectangle. Converting a rectangle into pointings and reverting it both replace the pattern on
 * the field source, tell registered listeners the new type and republish, while rectangle scan
 * direction and side length changes recompute the scan velocity field.
 */
package alma.obsprep.ot.models.schedblock;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.annotations.TargetContext;
import alma.obsprep.bo.schedblock.FieldPattern;
import alma.obsprep.bo.schedblock.FieldPattern.FieldPatternType;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.PointingPattern;
import alma.obsprep.bo.schedblock.RectanglePattern;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.guiutil.mvc.ModelChangeSubscriber;
import alma.obsprep.ot.editors.schedblock.FieldPatternEditor;
import alma.obsprep.ot.editors.schedblock.PointingPatternEditor;
import alma.obsprep.ot.editors.schedblock.RectanglePatternEditor;
import alma.obsprep.ot.editors.spatialvisual.RectangleMosaic;
import alma.valuetypes.Frequency;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class is the FieldPattern sub model and manages all the FieldPattern sub models.
 *  It registers the pointing, cross, rectangle and fill pattern sub models and
 *  passes the current field pattern on to the matching one.
 * @see FillPatternModel
 * @see PointingPatternModel
 * @see CrossPatternModel
 * @see RectanglePatternModel
 * @see ModelChangeSubscriber
 * @see Model
 * 
 */
public class FieldPatternModel extends Model {
	
    /**
     * Called in registration order by fieldPatternChange whenever the pattern kind is switched;
     * the same listener may be added more than once.
     */
    private List<FieldPatternChangeListener> listeners = new ArrayList<FieldPatternChangeListener>();
	private FillPatternModel fillPatternModel = null;
	/**
	 * Stored by setTargetContext and read only by isTargetContext.
	 */
	private TargetContext context;
	
	private PointingPatternModel pointingPatternModel = null;
	private CrossPatternModel crossPatternModel = null; 
	private RectanglePatternModel rectanglePatternModel = null;
	
    /**
     * Constructor
     * @param theFieldPattern The field pattern object
     */
    public FieldPatternModel(Object theFieldPattern) {
        super(theFieldPattern);

		// Each sub model starts without a document; setonlyDocument later gives the current
		// pattern to at most one of them.
		pointingPatternModel = new PointingPatternModel(null);
		crossPatternModel = new CrossPatternModel(null);
		rectanglePatternModel = new RectanglePatternModel(null);
		fillPatternModel = new FillPatternModel(null);
        
        registerSubModel(pointingPatternModel);
        registerSubModel(crossPatternModel);
        registerSubModel(rectanglePatternModel);
        registerSubModel(fillPatternModel);
        
        // Has to run after the rectangle sub model exists, because it subscribes to it and to its
        // two length sub models.
        setupScanVelocityUpdater();
    }

    /**
     * Returns the field pattern object
     * @return The FieldPattern
     */
    public FieldPattern getFieldPattern(){
        return (FieldPattern)this.getDocument();
    }
     
    /**
     * Return the parent of the field pattern
     * @return The FieldSource
     */
    public FieldSource getFieldSource(){
        FieldPattern fieldPattern=getFieldPattern();
		// Null when no document is set; otherwise the pattern's parent is cast, so a parent that
		// is not a FieldSource raises ClassCastException.
		return fieldPattern==null?null:(FieldSource)fieldPattern.getParent();
    }
    
    private void setupScanVelocityUpdater() {
        // Events from the rectangle model recompute only for the scan direction field, while every
        // event from the latitude or longitude length models recomputes, since any size change
        // affects the velocity.
        ModelChangeSubscriber subscriber = ( model, id, document) -> {
            if (model == rectanglePatternModel) {
                // FieldIDs are compared by reference here, so only that exact constant matches.
                if (id == RectanglePatternEditor.FID_SCAN_DIRECTION) 
                    updateScanVelocityField();
            } else
                updateScanVelocityField(); // rectangle size parameter changes
        };
        
        rectanglePatternModel.subscribe(subscriber);
        rectanglePatternModel.getLatitudeLengthModel().subscribe(subscriber);
        rectanglePatternModel.getLongitudeLengthModel().subscribe(subscriber);
    }
    
    public void updateScanVelocityField() {
       rectanglePatternModel.updateScanVelocityField();
    }
    
    /**
     * Returns the pointing pattern sub model.
     */
	public PointingPatternModel getPointingPatternModel() {
		return pointingPatternModel;
	}
	
    /**
     * Returns the cross pattern sub model.
     */
	public CrossPatternModel getCrossPatternModel() {
		return crossPatternModel;
	}

    /**
     * Returns the rectangle pattern sub model.
     */
	public RectanglePatternModel getRectanglePatternModel() {
		return rectanglePatternModel;
	}

     /**
      * Call publish of the current field pattern and for all its sub submodels.
      */
    public void publish(){
        FieldPattern fieldPattern=getFieldPattern();
        if (fieldPattern!=null){
            publish(FieldPatternEditor.FIELDPATTERNTYPELIST_FID, fieldPattern.getFieldPatternType());
			// These checks are not chained with else, so every predicate that holds publishes its
			// own sub model.
			if (fieldPattern.isPointingPattern()) {
				PointingPattern _pointingPattern = (PointingPattern)fieldPattern;
				// Pointing patterns also publish their offset and mosaic flags, beyond what the
				// pointing sub model publishes.
				publish(PointingPatternEditor.OFFSET_COORD_TYPE_SELECTOR,_pointingPattern.isOffsetPointingPattern());
				publish(PointingPatternEditor.CUSTOM_MOSAIC_CHECKBOX_FID,_pointingPattern.getIsMosaic());
				pointingPatternModel.publish();
			} 
			if (fieldPattern.isCrossPattern()) {
				crossPatternModel.publish();
			} 
			if (fieldPattern.isRectanglePattern()) {
				rectanglePatternModel.publish();
			}
			
			if (fieldPattern.isFillPattern()) {
				fillPatternModel.publish();
			}
			

        }
    }


    public Object update(Editor _editor, FieldID fieldID, Object newValue) {
        if ( fieldID.equals(FieldPatternEditor.FIELDPATTERNTYPELIST_FID)){
            // The string chosen in the type list becomes the enum, which is returned as the
            // accepted value.
            FieldPatternType type=FieldPatternType.getFieldPatternType((String) newValue);
            changeFieldType(type);
            return type;
        }
		if ( fieldID.equals(FieldPatternEditor.REVERT_FID)){
			// The result of the revert is dropped, so the editor gets null whether or not a
			// rectangle was restored.
			revertToRectangle();
			return null;
		}
        return null;
    }
    

    public void setonlyDocument(Object _fieldPattern){
        this.document=_fieldPattern;
        FieldPattern fieldPattern=getFieldPattern();

        // Clearing all four first stops a sub model from keeping a pattern of an earlier kind; the
        // else-if chain then assigns at most one, tested in rectangle, cross, pointing, fill
        // order.
        rectanglePatternModel.setonlyDocument(null);
        crossPatternModel.setonlyDocument(null);
        pointingPatternModel.setonlyDocument(null);
        fillPatternModel.setonlyDocument(null);
        
        if (fieldPattern!=null){
            if (fieldPattern.isRectanglePattern()) rectanglePatternModel.setonlyDocument(fieldPattern);
            else if (fieldPattern.isCrossPattern()) crossPatternModel.setonlyDocument(fieldPattern);
            else if (fieldPattern.isPointingPattern()) pointingPatternModel.setonlyDocument(fieldPattern);
	        else if (fieldPattern.isFillPattern()) fillPatternModel.setonlyDocument(fieldPattern);
        }
    }

    /**
     * Same as setonlyDocument followed by publish; setonlyDocument alone switches documents
     * without refreshing the editors.
     */
    public void setDocument(Object _fieldPattern){
    	setonlyDocument(_fieldPattern);
        publish();
    }
    

    public void convertRectangleToPointings(){

        // Needs a document whose parent is a FieldSource, since the field source is used below
        // without a null check.
        FieldSource _fieldSource_       = getFieldSource();
        RectanglePattern _rectPattern_ = null; 


        try {
        	// A pattern that is not a rectangle is logged and the method returns with nothing
        	// changed.
        	_rectPattern_ = (RectanglePattern)_fieldSource_.getFieldPattern();
        } catch (ClassCastException _e_ ){
           // Should never happen
        	Log.logger(this).warning("Unexpected FieldPattern detected : " + _fieldSource_.getFieldPattern());
            return;
        }

        RectangleMosaic _rectMosaic_ = new RectangleMosaic(_rectPattern_);
		// The mosaic computes the pointing layout from the rectangle; a null result leaves the
		// rectangle in place.
		PointingPattern _pointingsPattern_ = _rectMosaic_.getPointingPattern();
		
        if(_pointingsPattern_ != null) {
           // The field source is updated first, then listeners hear of the point type, then this
           // model and its sub models switch and republish, and the type and pointing flags are
           // published once more.
           _fieldSource_.setFieldPattern(_pointingsPattern_);
           fieldPatternChange(FieldPatternType.POINT);
           setDocument(_pointingsPattern_);
           publish(FieldPatternEditor.FIELDPATTERNTYPELIST_FID, _fieldSource_.getFieldPatternType());
           publish(PointingPatternEditor.OFFSET_COORD_TYPE_SELECTOR,_pointingsPattern_.isOffsetPointingPattern());
           publish(PointingPatternEditor.CUSTOM_MOSAIC_CHECKBOX_FID,_pointingsPattern_.isMosaic());
        }
        
    }
    
    public RectanglePattern revertToRectangle(){
        FieldSource _fieldSource_       = getFieldSource();
        
        // Only a pointing pattern can be reverted; any other kind returns null with no change.
        if (!(_fieldSource_.getFieldPattern() instanceof PointingPattern)) return null;
        
        RectanglePattern _rect_ = null; 
        // The field source's old pattern is put back only when it is a rectangle, which is the
        // case after convertRectangleToPointings replaced one.
        if (_fieldSource_.getOldFieldPattern() instanceof RectanglePattern) {
            _rect_ = (RectanglePattern) _fieldSource_.getOldFieldPattern();
        	
        	_fieldSource_.setFieldPattern(_rect_);
        	fieldPatternChange(FieldPatternType.RECTANGLE);
        	setDocument(_rect_);
        	publish(FieldPatternEditor.FIELDPATTERNTYPELIST_FID, _fieldSource_.getFieldPatternType());
        	return _rect_;
        }
        return null;
    }
    
	/**
	 * Change the type of this FieldPattern.
	 * @param fieldType the new FieldPattern type
	 */
    public void changeFieldType(FieldPatternType fieldType){
    	
        FieldPattern fieldPattern=getFieldPattern();
        
        // Choosing the type already in use does nothing, so its settings survive; a differing type
        // always gets a new empty pattern.
        if (fieldPattern == null || !fieldPattern.getFieldPatternType().equals(fieldType)){
            FieldPattern _nfp= FieldPattern.createFieldPattern(fieldType);
           
            // The new pattern is set on the field source before the null check; when creation
            // returns null nothing is published and no listener is told.
            getFieldSource().setFieldPattern(_nfp);
            
            if (_nfp==null) return;
            
            if (_nfp.isPointingPattern()) {
                publish(PointingPatternEditor.OFFSET_COORD_TYPE_SELECTOR,_nfp.isOffsetPointingPattern());
            }
            // The mosaic flag is published for every new pattern kind, the offset flag only for
            // pointing patterns.
            publish(PointingPatternEditor.CUSTOM_MOSAIC_CHECKBOX_FID,_nfp.isMosaic());    
            
            setDocument(_nfp);
            // Here listeners are told after setDocument, whereas the convert and revert paths tell
            // them before it.
            fieldPatternChange(fieldType);
        }
    }

    public void updateBeamsizeFields(){
    	FieldSource _ffs = getFieldSource();
    	if (_ffs != null) {
    		// Beam size fields are refreshed only when the source yields a single frequency; the
    		// same value goes to both the label and the info field.
    		Frequency _f = _ffs.getSingleFrequency();
    		if (_f != null) {
    			publish(FieldPatternEditor.BEAMSIZE_LABEL_FID, _f);
    			publish(FieldPatternEditor.BEAMSIZE_INFO_FID, _f);
    		}
    	}
    }
    
    private void fieldPatternChange(FieldPatternType type) {
        Iterator<FieldPatternChangeListener> it=listeners.iterator();
        while(it.hasNext()){
            FieldPatternChangeListener _l= it.next();
            _l.fieldPatternChanged(type);
        }
    }
    
    public void addFieldPatternChangeListener(FieldPatternChangeListener listener){
        listeners.add(listener);
    }
    
    public boolean removeFieldPatternChangeListener(FieldPatternChangeListener listener){
        // Removes only the first registration of the listener and returns whether it was found.
        return listeners.remove(listener);
    }
    
    public void clearFieldPatternChangeListener(){
        listeners.clear();
    }
    
    

	/**
	 * @return the fillPatternModel
	 */
	public Model getFillPatternModel() {
		// Typed as Model, unlike the other sub model getters that return their concrete class.
		return fillPatternModel;
	}
    
    
    protected void setTargetContext( TargetContext context){
    	this.context = context;
    }
    
    private boolean isTargetContext(){
    	// False when no context has been set, because instanceof fails on null.
    	return context instanceof Target;
    }
}

/*
 * The model holds a TargetParameters document and hands parts of it to a field sub-model and three
 * value-unit sub-models. setDocument stores the document, passes its parts down, sets the spatial
 * visual context and then publishes, so each document change ends in a republish. Editor edits
 * arrive through update, where a target-type label becomes a type value. changeFieldType then
 * drops the other kind of field, adds a default field if none is left, tells the pattern listeners
 * and resets the document. Changes from other models arrive through modelChanged, and a
 * coordinate-system change on the source coordinates is passed to the field model.
 */
package alma.obsprep.ot.models.sciencegoals;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.annotations.SpatialDocument;
import alma.obsprep.bo.annotations.SpatialPartOfSpatialDocument;
import alma.obsprep.bo.obsproject.FieldTypeInfo;
import alma.obsprep.bo.obsproject.Rectangle;
import alma.obsprep.bo.obsproject.SinglePoint;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.schedblock.FieldPattern;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.guiutil.mvc.ModelChangeSubscriber;
import alma.obsprep.ot.editors.sciencegoals.AbstractTargetEditor;
import alma.obsprep.ot.editors.sciencegoals.SfiControlParameterEditor;
import alma.obsprep.ot.editors.sciencegoals.TargetParametersEditor;
import alma.obsprep.ot.editors.spatialvisual.BaseSpatialVisualModel;
import alma.obsprep.ot.editors.spatialvisual.SpatialPartModel;
import alma.obsprep.ot.models.schedblock.FieldPatternChangeListener;
import alma.obsprep.ot.models.valuetypes.SkyCoordsModel;
import alma.obsprep.ot.models.valuetypes.UserValueUnitPairModel;
import alma.obsprep.ot.models.valuetypes.ValueUnitPairModel;
import alma.valuetypes.SkyCoordinates;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a TargetParameters document and keeps its field pattern (multiple points or a single
 * rectangle) in step with the field sub-model. It notifies pattern listeners and republishes the
 * target type label. Its value sub-models edit the source's expected properties.
 */
public class TargetParametersModel extends AbstractTargetModel  implements
		SpatialPartModel, ModelChangeSubscriber {

	/**
	 * Created with no document; setDocumentToSubModels gives it the target parameters, but only
	 * when they are non-null.
	 */
	private final FieldModel fieldModel;
	/**
	 * These three value models start empty and are pointed at parts of the expected properties in
	 * setDocumentToSubModels, or at null when there are no target parameters.
	 */
	private final ValueUnitPairModel peakFluxModel = new ValueUnitPairModel(null,
			TargetParametersEditor.FID_PEAK_FLUX, TargetParametersEditor.FID_PEAK_FLUX_UNIT);
	private final ValueUnitPairModel peakLineFluxModel = new ValueUnitPairModel(null,
			TargetParametersEditor.FID_PEAK_LINE_FLUX, TargetParametersEditor.FID_PEAK_LINE_FLUX_UNIT);
	private final ValueUnitPairModel lineWidthModel = new UserValueUnitPairModel(null,
			TargetParametersEditor.FID_LINE_WIDTH, TargetParametersEditor.FID_LINE_WIDTH_UNIT);

	/**
	 * fieldModel must be assigned before setDocument runs, because setDocument reaches
	 * setDocumentToSubModels, which uses it directly.
	 */
	public TargetParametersModel(TargetParameters targetParameter) {
		super(targetParameter);
		this.fieldModel = new FieldModel(null);
		registerSubModel(fieldModel);
		registerSubModel(peakFluxModel);
		registerSubModel(peakLineFluxModel);
		registerSubModel(lineWidthModel);
		setDocument(targetParameter);

		// Only coordinate-system changes of the source coordinates are acted on here; other fields
		// of that model are ignored.
		getSourceCoordinatesModel().subscribe((model, id, value) -> {
			if(id.equals(SkyCoordsModel.FID_SYS)){
				sourceCoordinatesSystemUpdated((String) value);
			}
		});
	}

	/**
	 * Returns null when no document is set or when either cast fails; a failed cast is also logged
	 * as a warning.
	 */
	public TargetParameters getTargetParameters() {
		if (document == null) {
			return null;
		}
		try {
			return (TargetParameters)((SpatialDocument) document).getSpatialPartOfSpatialDocument();
		} catch (ClassCastException ex) {
			Log.logger(this).warning("Unexpected document : "+document.getClass().getSimpleName());
			return null;
		}
	}

	/**
	 * -1 means there are no target parameters; otherwise the index is the one stored in the
	 * document.
	 */
	public int getTargetParametersIndex() {
		TargetParameters targetParameter = getTargetParameters();
		if (targetParameter == null) {
			return -1;
		}
		return targetParameter.getIndex();
	}

	@Override
	public Object update(Editor editor, FieldID fid, Object value) {
		// The editor sends a label, which is mapped to a type value. The label is returned as the
		// accepted value, and super.update is not called for this field.
		if (fid.equals(TargetParametersEditor.FID_TARGETTYPE)) {
			// update the type of target
			changeFieldType(FieldTypeInfo.getValueFromLabel((String) value));
			return value;
		}
		// The non-sidereal motion value goes to both the pointings and the rectangle models, then
		// also falls through to super.update.
		if(fid.equals(TargetParametersEditor.FID_NONSIDEREALMOTION)){
			fieldModel.pointingsModel.update(editor, fid, value);
			fieldModel.rectangleModel.update(editor, fid, value);
		}
		return super.update(editor, fid, value);
	}

	/**
	 * s must not be null. A value other than the two known types skips both branches but still
	 * resets the document and republishes.
	 */
	public void changeFieldType(String s) {
		TargetParameters tp = getTargetParameters();
		if (tp == null) {
			return;
		}

		if (s.equals(TargetParameters.TYPE_F_MULTIPLEPOINTS)) {
			// remove all the rectangles.
			Rectangle[] rectangles = tp.getFieldRectangle();
			// All rectangles are removed, so a multiple-points target keeps only single points.
			for (Rectangle r : rectangles) {
				tp.removeField(r);
			}

			// if there is no SinglePoint, add one with default center

			if (tp.getFieldSinglePointCount() == 0) {
				// The type is set only when a default point is added here; if points already
				// existed, the stored type is left as it was. The new centre is relative, so it is
				// an offset from the source position.
				SinglePoint sp = SinglePoint.createSinglePoint();
				sp.getCentre().setType(SkyCoordinates.TYPE_RELATIVE);
				tp.addField(sp);
				tp
						.setType(TargetParameters.TYPE_F_MULTIPLEPOINTS);
			}

			// let the listeners know that the field pattern changed
			fieldPatternChange(FieldPattern.FieldPatternType.POINT);
		} else if (s.equals(TargetParameters.TYPE_F_SINGLERECTANGLE)) {
			// delete all the SinglePoint
			SinglePoint[] points = tp.getFieldSinglePoint();
			for (SinglePoint p : points) {
				tp.removeField(p);
			}

			// if there is no SingleRectangle, add one with default center

			if (tp.getFieldRectangleCount() == 0) {
				Rectangle r = Rectangle.createRectangle();
				r.getCentre().setType(SkyCoordinates.TYPE_RELATIVE);
				tp.addField(r);
				tp
						.setType(TargetParameters.TYPE_F_SINGLERECTANGLE);
				// The mosaic flag is set only together with a newly added rectangle.
				tp.setIsMosaic(true);
			}
			// Listeners are told even when the target already had only a rectangle and nothing was
			// changed.
			fieldPatternChange(FieldPattern.FieldPatternType.RECTANGLE);
		}
		// Setting the same object again passes it to the sub-models once more and republishes, so
		// the views show the new field list.
		setDocument(tp);
	}

	private void sourceCoordinatesSystemUpdated(String newSys) {
		getFieldModel().originCoordinatesSystemUpdated(newSys);

	}
	@Override
	public void publish() {
		super.publish();
		// The null check lets publish run even when fieldModel has not been assigned yet.
		if(fieldModel!=null){
			fieldModel.publish();
		}
		TargetParameters tp = getTargetParameters();
		if(tp!=null){
			// This reverses the label-to-value mapping done in update, so the editor shows a label
			// and not the stored type value.
			String fieldtype = FieldTypeInfo.getLabelFromValue(tp.getType());
            publish(TargetParametersEditor.FID_TARGETTYPE, fieldtype);
		}
	}

	@Override
	public void setDocument(Object doc) {
		// doc must be a TargetParameters or null, because it is cast directly below.
		this.document = doc;
		setDocumentToSubModels(document);
		TargetParameters tp = (TargetParameters) document;
		if (tp != null) {
			// The spatial visual parameters take the owning science goal as their context
			// document.
			tp.getSpatialVisualParameters().setContextDocument(
					tp.getScienceGoal());
		}
		publish();
	}

	/*
	 * pass the target parameters on to the sub-models.
	 */
	@Override
	protected void setDocumentToSubModels(Object doc) {
		// This reads the target parameters from the stored document, not from the argument. When
		// they are null, fieldModel keeps its previous document, while the three value models are
		// cleared to null.
		TargetParameters tp = getTargetParameters();
		super.setDocumentToSubModels(tp);
		if (tp != null) {
			fieldModel.setonlyDocument(tp);
		}
		peakFluxModel.setonlyDocument(tp == null ? null : tp.getExpectedProperties().getExpectedPeakFluxDensity());
		peakLineFluxModel.setonlyDocument(tp == null ? null : tp.getExpectedProperties().getExpectedPeakLineFluxDensity());
		// the line width observed at the goal's representative frequency, so its user unit converts
		lineWidthModel.setonlyDocument(tp == null ? null : tp.getExpectedProperties().getExpectedLineWidth());
	}

	public FieldModel getFieldModel() {
		return fieldModel;
	}

	public ValueUnitPairModel getPeakFluxModel() {
		return peakFluxModel;
	}

	public ValueUnitPairModel getPeakLineFluxModel() {
		return peakLineFluxModel;
	}

	public ValueUnitPairModel getLineWidthModel() {
		return lineWidthModel;
	}

	@Override
	public SpatialPartOfSpatialDocument getSpatialPart() {
		return getTargetParameters();
	}

	/**
	 * Listeners are called in the order they were added. Duplicates are allowed and are called
	 * once per entry, and remove drops only the first match.
	 */
	private final List<FieldPatternChangeListener> listeners = new ArrayList<FieldPatternChangeListener>();

    private void fieldPatternChange(FieldPattern.FieldPatternType fpt) {
        for (FieldPatternChangeListener listener : listeners) {
            listener.fieldPatternChanged(fpt);
        }
    }

	public void addFieldPatternChangeListener(FieldPatternChangeListener listener) {
		listeners.add(listener);
	}
	
	public boolean removeFieldPatternChangeListener(FieldPatternChangeListener listener) {
		return listeners.remove(listener);
	}
	
	public void clearFieldPatternChangeListener() {
		listeners.clear();
	}

	@Override
	public void modelChanged(Model source, FieldID fid, Object value) {
		// The sun stays selectable unless the mode equals the SACA mapping; a null value changes
		// nothing.
		if (fid.equals(SfiControlParameterEditor.FID_ANGULARRESOLUTIONMODE) && value != null) {
			boolean sunSelectable = !((String) value).equals(AngularResolutionMode.SACA.getBOMapping());
			publish(AbstractTargetEditor.FID_SUN_IS_SELECTABLE, sunSelectable);
		} else if (fid.equals(BaseSpatialVisualModel.FIELDS_FID)) {
			// The sky view changed the source or the field: the field keeps only the fields of its
			// type, as when the type is picked here, and everything is republished.
			changeFieldType(getTargetParameters().getType());
		}
	}
}

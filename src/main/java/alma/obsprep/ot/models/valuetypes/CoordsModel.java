/*
 * Presents one field centre both as an offset and as an absolute position by handing the same
 * centre to an OffsetModel and a SkyCoordsModel. This model itself publishes the centre's type and
 * system, but writes only its type.
 */
package alma.obsprep.ot.models.valuetypes;

import alma.obsprep.bo.obsproject.Rectangle;
import alma.obsprep.bo.obsproject.SinglePoint;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.editors.valuetypes.CoordsEditor;
import alma.valuetypes.SkyCoordinates;

/**
 * Model of the centre of a field (a single point or a rectangle): given either as an offset from
 * the source (relative) or as a position of its own (absolute).
 */
public class CoordsModel extends Model {

	private final OffsetModel offsetModel = new OffsetModel(null);
	private final SkyCoordsModel skyCoordsModel = new SkyCoordsModel(null);

	public CoordsModel(Object field) {
		super(null);
		registerSubModel(offsetModel);
		registerSubModel(skyCoordsModel);
		// Must come before setDocumentToSubModels, which ignores its argument and finds the centre
		// through getCentre from the stored document.
		setonlyDocument(field);
		setDocumentToSubModels(field);
	}

	public SkyCoordinates getCentre() {
		Object doc = getDocument();
		if (doc instanceof SinglePoint) {
			return ((SinglePoint) doc).getCentre();
		}
		if (doc instanceof Rectangle) {
			return ((Rectangle) doc).getCentre();
		}
		// Any other document, null included, has no centre, which leaves both sub-models without a
		// document.
		return null;
	}

	public OffsetModel getOffsetModel() {
		return offsetModel;
	}

	public SkyCoordsModel getSkyCoordsModel() {
		return skyCoordsModel;
	}

	@Override
	protected void setDocumentToSubModels(Object document) {
		SkyCoordinates centre = getCentre();
		offsetModel.setDocument(centre);
		skyCoordsModel.setDocument(centre);
	}

	@Override
	public void publish() {
		SkyCoordinates centre = getCentre();
		if (centre != null) {
			publish(CoordsEditor.FID_COORDS_TYPE, centre.getType());
			publish(CoordsEditor.FID_COORDS_SYSTEM, centre.getSystem());
		}
		super.publish();
	}

	@Override
	public Object update(Editor editor, FieldID fid, Object value) {
		SkyCoordinates centre = getCentre();
		// Only the type field is written; the system field, any other field and a null value come
		// back with no change.
		if (centre != null && fid.equals(CoordsEditor.FID_COORDS_TYPE) && value != null) {
			centre.setType((String) value);
		}
		return value;
	}
}

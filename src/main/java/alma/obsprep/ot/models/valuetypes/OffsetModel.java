/*
 * Presents a SkyCoordinates as an offset: two value-with-unit sub-models hold its longitude and
 * latitude (named RA and Dec here), and this model publishes and writes its system under
 * OffsetEditor's system field.
 */
package alma.obsprep.ot.models.valuetypes;

import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.editors.valuetypes.OffsetEditor;
import alma.valuetypes.SkyCoordinates;

/**
 * Model of an offset from a position: the system the offsets are measured in and the two offsets.
 */
public class OffsetModel extends Model {

	/**
	 * These ids are distinct from SkyCoordsModel's ids, which cover the same longitude and
	 * latitude values.
	 */
	public static final FieldID FID_OFFSET_LONGITUDE = new FieldID("OffsetModel.longitude");
	public static final FieldID FID_OFFSET_LONGITUDE_UNIT = new FieldID("OffsetModel.longitudeUnit");
	public static final FieldID FID_OFFSET_LATITUDE = new FieldID("OffsetModel.latitude");
	public static final FieldID FID_OFFSET_LATITUDE_UNIT = new FieldID("OffsetModel.latitudeUnit");

	private final ValueUnitPairModel offsetRAModel = new ValueUnitPairModel(null, FID_OFFSET_LONGITUDE, FID_OFFSET_LONGITUDE_UNIT);
	private final ValueUnitPairModel offsetDecModel = new ValueUnitPairModel(null, FID_OFFSET_LATITUDE, FID_OFFSET_LATITUDE_UNIT);

	public OffsetModel(SkyCoordinates offset) {
		super(null);
		registerSubModel(offsetRAModel);
		registerSubModel(offsetDecModel);
		setonlyDocument(offset);
		// The argument, not the stored document, is passed on; a null offset leaves both
		// sub-models without a document.
		setDocumentToSubModels(offset);
	}

	public SkyCoordinates getOffset() {
		return (SkyCoordinates) getDocument();
	}

	public ValueUnitPairModel getOffsetRAModel() {
		return offsetRAModel;
	}

	public ValueUnitPairModel getOffsetDecModel() {
		return offsetDecModel;
	}

	@Override
	protected void setDocumentToSubModels(Object document) {
		SkyCoordinates c = (SkyCoordinates) document;
		offsetRAModel.setonlyDocument(c == null ? null : c.getLongitude());
		offsetDecModel.setonlyDocument(c == null ? null : c.getLatitude());
	}

	@Override
	public void publish() {
		SkyCoordinates c = getOffset();
		if (c != null) {
			publish(OffsetEditor.FID_SYSTEM, c.getSystem());
		}
		super.publish();
	}

	@Override
	public Object update(Editor editor, FieldID fid, Object value) {
		SkyCoordinates c = getOffset();
		if (c != null && fid.equals(OffsetEditor.FID_SYSTEM) && value != null) {
			// The new system is stored without being published back, unlike in SkyCoordsModel; a
			// null value or any other field changes nothing.
			c.setSystem((String) value);
		}
		return value;
	}
}

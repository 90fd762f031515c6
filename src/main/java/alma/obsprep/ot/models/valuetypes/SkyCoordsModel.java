/*
 * Presents a SkyCoordinates as an absolute position: its longitude and latitude go to two
 * value-with-unit sub-models, and this model publishes and writes the coordinate system under
 * FID_SYS.
 */
package alma.obsprep.ot.models.valuetypes;

import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.valuetypes.SkyCoordinates;

/**
 * Model of an absolute position: its coordinate system, longitude and latitude.
 */
public class SkyCoordsModel extends Model {

	public static final FieldID FID_SYS = new FieldID("SkyCoordsModel.system");
	public static final FieldID FID_LONGITUDE = new FieldID("SkyCoordsModel.longitude");
	public static final FieldID FID_LONGITUDE_UNIT = new FieldID("SkyCoordsModel.longitudeUnit");
	public static final FieldID FID_LATITUDE = new FieldID("SkyCoordsModel.latitude");
	public static final FieldID FID_LATITUDE_UNIT = new FieldID("SkyCoordsModel.latitudeUnit");

	/**
	 * Created without documents; setDocumentToSubModels gives them the longitude and latitude of
	 * the coordinates, or null.
	 */
	private final ValueUnitPairModel longitudeModel = new ValueUnitPairModel(null, FID_LONGITUDE, FID_LONGITUDE_UNIT);
	private final ValueUnitPairModel latitudeModel = new ValueUnitPairModel(null, FID_LATITUDE, FID_LATITUDE_UNIT);

	public SkyCoordsModel(SkyCoordinates coords) {
		super(null);
		registerSubModel(longitudeModel);
		registerSubModel(latitudeModel);
		// The coordinates are stored first and then split into the sub-models; null leaves all
		// three without a document.
		setonlyDocument(coords);
		setDocumentToSubModels(coords);
	}

	public SkyCoordinates getSkyCoordinates() {
		return (SkyCoordinates) getDocument();
	}

	public ValueUnitPairModel getLongitudeModel() {
		return longitudeModel;
	}

	public ValueUnitPairModel getLatitudeModel() {
		return latitudeModel;
	}

	@Override
	protected void setDocumentToSubModels(Object document) {
		SkyCoordinates c = (SkyCoordinates) document;
		longitudeModel.setonlyDocument(c == null ? null : c.getLongitude());
		latitudeModel.setonlyDocument(c == null ? null : c.getLatitude());
	}

	@Override
	public void publish() {
		SkyCoordinates c = getSkyCoordinates();
		if (c != null) {
			publish(FID_SYS, c.getSystem());
		}
		super.publish();
	}

	@Override
	public Object update(Editor editor, FieldID fid, Object value) {
		SkyCoordinates c = getSkyCoordinates();
		if (c != null && fid.equals(FID_SYS) && value != null) {
			c.setSystem((String) value);
			// The system is echoed back under FID_SYS once it is stored; a null value or any other
			// field leaves the coordinates untouched and is returned as given.
			publish(FID_SYS, value);
		}
		return value;
	}
}

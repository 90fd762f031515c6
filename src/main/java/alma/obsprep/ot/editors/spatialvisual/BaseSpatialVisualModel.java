package alma.obsprep.ot.editors.spatialvisual;

import alma.obsprep.bo.obsproject.Rectangle;
import alma.obsprep.bo.obsproject.SinglePoint;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.models.schedblock.RectanglePatternModel;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;
import alma.valuetypes.SkyCoordinates;

import java.util.ArrayList;
import java.util.List;

/**
 * Model of the sky view of a target: the source position, its fields (pointings or one
 * rectangle) and the field of view of a pointing, in degrees of the source's system. The sky
 * view's actions change the target through it.
 */
public class BaseSpatialVisualModel extends Model {

	/** Published with the model itself whenever the source or the fields change. */
	public static final FieldID FIELDS_FID = new FieldID("BaseSpatialVisualModel.fields");

	/** Field of view used when the goal has no representative frequency. */
	private static final Frequency DEFAULT_FREQUENCY = Frequency.createFrequencyGHZ(100.0);

	public BaseSpatialVisualModel(TargetParameters target) {
		super(target);
	}

	public TargetParameters getTarget() {
		return (TargetParameters) getDocument();
	}

	@Override
	public void publish() {
		// Subscribers receive the whole model and read positions through its getters rather than
		// through separate fields.
		publish(FIELDS_FID, this);
	}

	/** The source position (lon, lat) in degrees. */
	public double[] getCenter() {
		SkyCoordinates c = getTarget().getSourceCoordinates();
		return new double[] { c.getLongitude().getContentInUnits(Angle.UNIT_DEG), c.getLatitude().getContentInUnits(Angle.UNIT_DEG) };
	}

	/** Absolute position in degrees of coordinates that may be offsets from the source. */
	private double[] toWorld(SkyCoordinates c) {
		double lon = c.getLongitude().getContentInUnits(Angle.UNIT_DEG);
		double lat = c.getLatitude().getContentInUnits(Angle.UNIT_DEG);
		// Absolute coordinates are returned unchanged in degrees.
		if (!SkyCoordinates.TYPE_RELATIVE.equals(c.getType())) {
			return new double[] { lon, lat };
		}
		double[] s = getCenter();
		// An offset is measured along the sky, so its longitude part is stretched by 1/cos(source
		// latitude). For example, 0.01 deg at latitude 60 becomes 0.02 deg of longitude.
		return new double[] { s[0] + lon / Math.cos(Math.toRadians(s[1])), s[1] + lat };
	}

	/** Sets coordinates, as offsets if they are offsets, to the absolute position in degrees. */
	private void setWorld(SkyCoordinates c, double lon, double lat) {
		if (SkyCoordinates.TYPE_RELATIVE.equals(c.getType())) {
			double[] s = getCenter();
			// This is the inverse of toWorld, stored in arcsec. For example, 0.02 deg east of a
			// source at latitude 60 gives 0.02 × 0.5 × 3600 = 36 arcsec.
			c.setLongitude(Longitude.createLongitude((lon - s[0]) * Math.cos(Math.toRadians(s[1])) * 3600.0, Angle.UNIT_ARCSEC));
			c.setLatitude(Latitude.createLatitude((lat - s[1]) * 3600.0, Angle.UNIT_ARCSEC));
		} else {
			c.setLongitude(Longitude.createLongitude(lon, Angle.UNIT_DEG));
			c.setLatitude(Latitude.createLatitude(lat, Angle.UNIT_DEG));
		}
	}

	/** The pointings (lon, lat in degrees) of a multiple-point field; none for a rectangle. */
	public List<double[]> getPointings() {
		List<double[]> list = new ArrayList<double[]>();
		// A rectangle target gives an empty list, even if single points are still stored.
		if (!getTarget().isRectanglePattern()) {
			for (SinglePoint sp : getTarget().getFieldSinglePoint()) {
				list.add(toWorld(sp.getCentre()));
			}
		}
		return list;
	}

	/**
	 * The rectangle of a rectangle field: centre lon, lat and the sides along longitude and
	 * latitude, all in degrees; null for a multiple-point field.
	 */
	public double[] getRectangle() {
		Rectangle r = getTarget().getSingleRectangle();
		// Returns null whenever the type is not a rectangle, even if a rectangle is stored.
		if (!getTarget().isRectanglePattern() || r == null) {
			return null;
		}
		double[] c = toWorld(r.getCentre());
		return new double[] { c[0], c[1], r.getLongitudeLength().getContentInUnits(Angle.UNIT_DEG),
				r.getLatitudeLength().getContentInUnits(Angle.UNIT_DEG) };
	}

	/** Diameter in degrees of the main beam at the goal's representative frequency. */
	public double getFovDiameter() {
		Frequency f = null;
		if (getTarget().getScienceGoal() != null && getTarget().getScienceGoal().getSpectralSetupParameters() != null) {
			f = getTarget().getScienceGoal().getSpectralSetupParameters().getRepresentativeFrequency();
		}
		// A missing or non-positive frequency falls back to 100 GHz.
		if (f == null || f.getContent() <= 0.0) {
			f = DEFAULT_FREQUENCY;
		}
		return RectanglePatternModel.beamSize(f).getContentInUnits(Angle.UNIT_DEG);
	}

	public void setCenter(double lon, double lat) {
		// fields given as offsets stay where they are on the sky
		List<double[]> points = getPointings();
		double[] rect = getRectangle();
		SkyCoordinates c = getTarget().getSourceCoordinates();
		c.setLongitude(Longitude.createLongitude(lon, Angle.UNIT_DEG));
		c.setLatitude(Latitude.createLatitude(lat, Angle.UNIT_DEG));
		SinglePoint[] sps = getTarget().getFieldSinglePoint();
		for (int i = 0; i < points.size(); i++) {
			setWorld(sps[i].getCentre(), points.get(i)[0], points.get(i)[1]);
		}
		if (rect != null) {
			setWorld(getTarget().getSingleRectangle().getCentre(), rect[0], rect[1]);
		}
		publish();
	}

	/** Adds a pointing at the position; a rectangle field becomes a multiple-point field. */
	public void addFov(double lon, double lat) {
		TargetParameters tp = getTarget();
		// A rectangle target becomes a multiple-point one, so the new pointing is shown.
		tp.setType(TargetParameters.TYPE_F_MULTIPLEPOINTS);
		SinglePoint sp = SinglePoint.createSinglePoint();
		sp.setCentre(SkyCoordinates.createOffsetCoordinates());
		sp.getCentre().setSystem(tp.getSourceCoordinates().getSystem());
		// The centre was created as an offset, so it is stored relative to the source.
		setWorld(sp.getCentre(), lon, lat);
		tp.addField(sp);
		publish();
	}

	/** Removes the pointings of the given indices of getPointings(). */
	public void removeFovs(List<Integer> indices) {
		SinglePoint[] sps = getTarget().getFieldSinglePoint();
		// All indices refer to the array taken before any removal, so removing several does not
		// shift the later ones.
		for (int i : indices) {
			getTarget().removeField(sps[i]);
		}
		publish();
	}

	/** Makes the field one rectangle with the centre and sides (degrees). */
	public void setRectangle(double lon, double lat, double lonLength, double latLength) {
		TargetParameters tp = getTarget();
		Rectangle r = tp.getSingleRectangle();
		// An existing rectangle is reused. A new one is only added when the target has none.
		if (r == null) {
			r = Rectangle.createRectangle();
			tp.addField(r);
		}
		tp.setType(TargetParameters.TYPE_F_SINGLERECTANGLE);
		// The centre's coordinate system always follows the source.
		r.getCentre().setSystem(tp.getSourceCoordinates().getSystem());
		setWorld(r.getCentre(), lon, lat);
		// The sides are stored in arcsec. For example, 0.5 deg becomes 1800 arcsec.
		r.setLongitudeLength(Angle.createAngle(lonLength * 3600.0, Angle.UNIT_ARCSEC));
		r.setLatitudeLength(Angle.createAngle(latLength * 3600.0, Angle.UNIT_ARCSEC));
		publish();
	}
}

package alma.obsprep.bo.obsproject;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.enumerations.Array;
import alma.valuetypes.Angle;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.UserAngle;

/**
 * A rectangular field of a target: centre, long and short side, position angle, and the spacing of
 * the pointings that cover it.
 */
public class Rectangle extends BusinessObject {

	private SkyCoordinates centre;
	private Angle longitudeLength;
	private Angle latitudeLength;
	private Angle palong;
	private Angle spacing;

	public static Rectangle createRectangle() {
		Rectangle r = new Rectangle();
		r.initAsNew();
		return r;
	}

	/**
	 * Every length and the spacing start at zero, so a new rectangle counts as one pointing.
	 */
	@Override
	protected void initAsNew() {
		super.initAsNew();
		centre = SkyCoordinates.createSkyCoordinates(SkyCoordinates.TYPE_ABSOLUTE);
		longitudeLength = Angle.createAngle(0.0, Angle.UNIT_ARCSEC);
		latitudeLength = Angle.createAngle(0.0, Angle.UNIT_ARCSEC);
		palong = Angle.createAngle(0.0, Angle.UNIT_DEG);
		spacing = Angle.createAngle(0.0, Angle.UNIT_ARCSEC);
	}

	/** The centre of the field: the value of getCentre. */
	public SkyCoordinates getFieldCenterCoordinates() {
		// This is the same object as getCentre, so changing it changes the rectangle.
		return centre;
	}

	/** The target whose field this is, or null. */
	public TargetParameters getTargetParameters() {
		return getParent() instanceof TargetParameters ? (TargetParameters) getParent() : null;
	}

	/** The long side: the value of getLongitudeLength. */
	public Angle getLong() {
		return longitudeLength;
	}

	/** The short side: the value of getLatitudeLength. */
	public Angle getShort() {
		return latitudeLength;
	}

	/** The position angle of the long side: the value of getPalong. */
	public Angle getPALong() {
		return palong;
	}

	/**
	 * The spacing as a user angle, observed at the goal's representative frequency, so that it
	 * converts to a fraction of the beam.
	 */
	public UserAngle getSpacing() {
		if (!(spacing instanceof UserAngle)) {
			// A plain Angle is wrapped once and stored back, so later reads return the same
			// UserAngle. setSpacing with a plain Angle brings the wrapping back on the next read.
			spacing = UserAngle.createUserAngle(spacing);
		}
		UserAngle s = (UserAngle) spacing;
		ScienceGoal sg = getParent() instanceof TargetParameters ? ((TargetParameters) getParent()).getScienceGoal() : null;
		if (sg != null) {
			// The frequency is refreshed on every read so it follows the goal's current
			// representative frequency. Without a goal it keeps its last value.
			s.setObservingFrequency(sg.getRepresentativeFrequency());
		}
		return s;
	}

	public void setSpacing(Angle spacing) {
		this.spacing = spacing;
	}

	/**
	 * The pointings of a grid of the spacing that covers the rectangle, edges included; one without
	 * a spacing. The spacing is an angle on the sky, so the grid is the same for every array.
	 */
	public int getNumberOfPointings(Array array) {
		double step = spacing.getContentInUnits(Angle.UNIT_ARCSEC);
		if (step <= 0.0) {
			return 1;
		}
		// Edges are included, so a side of length L has floor(L/step)+1 points. For example, 60"
		// by 20" at a 10" step gives 7 columns and 3 rows, which is 21 pointings. A zero-length
		// side still counts one.
		int columns = (int) Math.floor(longitudeLength.getContentInUnits(Angle.UNIT_ARCSEC) / step) + 1;
		int rows = (int) Math.floor(latitudeLength.getContentInUnits(Angle.UNIT_ARCSEC) / step) + 1;
		return columns * rows;
	}

	public SkyCoordinates getCentre() {
		return centre;
	}

	public Angle getLongitudeLength() {
		return longitudeLength;
	}

	public void setLongitudeLength(Angle a) {
		this.longitudeLength = a;
	}

	public Angle getLatitudeLength() {
		return latitudeLength;
	}

	public void setLatitudeLength(Angle a) {
		this.latitudeLength = a;
	}

	public Angle getPalong() {
		return palong;
	}

}

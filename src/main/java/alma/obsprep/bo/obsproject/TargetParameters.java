package alma.obsprep.bo.obsproject;

import alma.obsprep.bo.schedblock.FieldPattern;
import alma.obsprep.bo.schedblock.PointingPattern;
import alma.valuetypes.AngularVelocity;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Velocity;
import alma.valuetypes.Frequency;
import alma.valuetypes.Angle;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.enumerations.Antenna;

import java.util.ArrayList;
import java.util.List;

/**
 * A science target of a goal: its field (single pointings or one rectangle) and its expected
 * properties.
 */
public class TargetParameters extends AbstractTargetParameters {

	public static final String TYPE_F_MULTIPLEPOINTS = "F_MultiplePoints";
	public static final String TYPE_F_SINGLERECTANGLE = "F_SingleRectangle";

	private String type;
	private ExpectedProperties expectedProperties;
	private List<SinglePoint> singlePoint = new ArrayList<>();
	private Rectangle rectangle;
	private AngularVelocity pMRA = AngularVelocity.createAngularVelocity(0.0, AngularVelocity.UNIT_ARCSEC_S);
	private AngularVelocity pMDec = AngularVelocity.createAngularVelocity(0.0, AngularVelocity.UNIT_ARCSEC_S);

	public static TargetParameters createTargetParameters() {
		TargetParameters t = new TargetParameters();
		t.initAsNew();
		return t;
	}

	@Override
	protected void initAsNew() {
		super.initAsNew();
		type = TYPE_F_MULTIPLEPOINTS;
		setExpectedProperties(ExpectedProperties.createExpectedProperties());
		addSinglePoint(SinglePoint.createSinglePoint());
	}

	public String getType() {
		return type;
	}

	/** Switching to a rectangle field gives the target a rectangle if it has none. */
	public void setType(String type) {
		this.type = type;
		if (TYPE_F_SINGLERECTANGLE.equals(type) && rectangle == null) {
			rectangle = Rectangle.createRectangle();
			partAdded("Rectangle", rectangle, 0);
		}
	}

	public FieldPattern.FieldPatternType getFieldPatternType() {
		return TYPE_F_SINGLERECTANGLE.equals(type) ? FieldPattern.FieldPatternType.RECTANGLE : FieldPattern.FieldPatternType.POINT;
	}

	public boolean isMosaic() {
		return TYPE_F_SINGLERECTANGLE.equals(type) || singlePoint.size() > 1;
	}

	public ExpectedProperties getExpectedProperties() {
		return expectedProperties;
	}

	public void setExpectedProperties(ExpectedProperties ep) {
		this.expectedProperties = ep;
		partAdded("ExpectedProperties", ep, 0);
	}

	public SinglePoint[] getSinglePoint() {
		return singlePoint.toArray(new SinglePoint[0]);
	}

	public int getSinglePointCount() {
		return singlePoint.size();
	}

	public void addSinglePoint(SinglePoint sp) {
		singlePoint.add(sp);
		partAdded("SinglePoint", sp, singlePoint.size() - 1);
	}

	/** The rectangle of a rectangle field, or null. */
	public Rectangle getRectangle() {
		return rectangle;
	}

	/** The rectangle of a rectangle field: the value of getRectangle. */
	public Rectangle getSingleRectangle() {
		return rectangle;
	}

	/** The single points of the field as a pointing pattern: their centres are its phase centres. */
	public PointingPattern getPointingPattern() {
		PointingPattern pattern = PointingPattern.createPointingPattern();
		SkyCoordinates[] centres = new SkyCoordinates[singlePoint.size()];
		for (int i = 0; i < centres.length; i++) {
			centres[i] = singlePoint.get(i).getCentre();
		}
		pattern.setPhaseCenterCoordinates(centres);
		return pattern;
	}

	/** The source's proper motion in right ascension. */
	public AngularVelocity getPMRA() {
		return pMRA;
	}

	public void setPMRA(AngularVelocity pMRA) {
		this.pMRA = pMRA;
	}

	public AngularVelocity getPMDec() {
		return pMDec;
	}

	public void setPMDec(AngularVelocity pMDec) {
		this.pMDec = pMDec;
	}

	/**
	 * The pointings observing this source on the array: a rectangle is covered at half the primary
	 * beam (at the goal's representative frequency) along both sides, edges included; otherwise
	 * each single point is a pointing, and a source without one is a single pointing.
	 */
	public int getNumberOfPointings(Array array) {
		if (TYPE_F_SINGLERECTANGLE.equals(getType()) && getRectangle() != null) {
			final Antenna antenna = array == Array.ARRAY_7M ? Antenna.ANTENNA_7M : Antenna.ANTENNA_12M;
			final double hz = getScienceGoal().getSpectralSetupParameters().getRepresentativeFrequency().getContentInUnits(Frequency.UNIT_HZ);
			final double stepArcsec = Antenna.BEAMSIZE_FACTOR * Velocity.C / hz / antenna.getDiameter() * 180 / Math.PI * 3600 / 2;
			final int columns = (int) Math.floor(getRectangle().getLongitudeLength().getContentInUnits(Angle.UNIT_ARCSEC) / stepArcsec) + 1;
			final int rows = (int) Math.floor(getRectangle().getLatitudeLength().getContentInUnits(Angle.UNIT_ARCSEC) / stepArcsec) + 1;
			return columns * rows;
		}
		return Math.max(1, getSinglePointCount());
	}
}

package alma.obsprep.bo.obsproject;

import alma.observatorycharacteristics.capabilities.AlmaCapabilities;
import alma.observatorycharacteristics.configuration.OTXMLConfigurationReader;
import alma.obsprep.bo.annotations.SpatialDocument;
import alma.obsprep.bo.annotations.SpatialPartOfSpatialDocument;
import alma.obsprep.bo.enumerations.Antenna;
import alma.obsprep.bo.enumerations.Array;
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

import javax.xml.bind.JAXBException;

/**
 * A science target of a goal: its field (single pointings or one rectangle) and its expected
 * properties.
 */
public class TargetParameters extends AbstractTargetParameters implements SpatialDocument,
		SpatialPartOfSpatialDocument {

	public static final String TYPE_F_MULTIPLEPOINTS = "F_MultiplePoints";
	public static final String TYPE_F_SINGLERECTANGLE = "F_SingleRectangle";

	private String type;
	private ExpectedProperties expectedProperties;
	private List<SinglePoint> singlePoint = new ArrayList<>();
	private List<Rectangle> rectangle = new ArrayList<>();
	private boolean isMosaic;
	private final SpatialVisualParameters spatialVisualParameters = new SpatialVisualParameters();
	/**
	 * Proper motion defaults to zero in both coordinates.
	 */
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
		// setExpectedProperties also registers the properties as a part.
		setExpectedProperties(ExpectedProperties.createExpectedProperties());
		// the one pointing of a new target is on the source: no offset from it
		SinglePoint sp = SinglePoint.createSinglePoint();
		sp.getCentre().setType(SkyCoordinates.TYPE_RELATIVE);
		addField(sp);
	}

	public String getType() {
		return type;
	}

	/** Switching to a rectangle field gives the target a rectangle if it has none. */
	public void setType(String type) {
		this.type = type;
		// Switching back to points keeps the rectangle; switching to a rectangle again reuses it.
		if (TYPE_F_SINGLERECTANGLE.equals(type) && rectangle.isEmpty()) {
			addField(Rectangle.createRectangle());
		}
	}

	public FieldPattern.FieldPatternType getFieldPatternType() {
		return TYPE_F_SINGLERECTANGLE.equals(type) ? FieldPattern.FieldPatternType.RECTANGLE : FieldPattern.FieldPatternType.POINT;
	}

	public boolean isMosaic() {
		// setIsMosaic(false) cannot clear a mosaic that comes from a rectangle or from several
		// points.
		return isMosaic || TYPE_F_SINGLERECTANGLE.equals(type) || singlePoint.size() > 1;
	}

	public boolean getIsMosaic() {
		return isMosaic();
	}

	public void setIsMosaic(boolean isMosaic) {
		this.isMosaic = isMosaic;
	}

	public ExpectedProperties getExpectedProperties() {
		return expectedProperties;
	}

	public void setExpectedProperties(ExpectedProperties ep) {
		this.expectedProperties = ep;
		// Every call registers the given properties as part 0.
		partAdded("ExpectedProperties", ep, 0);
	}

	public SinglePoint[] getFieldSinglePoint() {
		return singlePoint.toArray(new SinglePoint[0]);
	}

	public int getFieldSinglePointCount() {
		return singlePoint.size();
	}

	public void addField(SinglePoint sp) {
		singlePoint.add(sp);
		partAdded("SinglePoint", sp, singlePoint.size() - 1);
	}

	public void removeField(SinglePoint sp) {
		// Removing a point the target does not have reports nothing.
		if (singlePoint.remove(sp)) {
			partRemoved("SinglePoint", sp);
		}
	}

	/** The rectangle of a rectangle field (none or one). */
	public Rectangle[] getFieldRectangle() {
		return rectangle.toArray(new Rectangle[0]);
	}

	public int getFieldRectangleCount() {
		return rectangle.size();
	}

	/** Whether the source is the Sun. */
	public boolean isSolar() {
		return getNonSiderealMotion() && SOLARSYSTEMOBJECT_SUN.equals(getSolarSystemObject());
	}

	/** The rectangle of a rectangle field, or null. */
	public Rectangle getSingleRectangle() {
		// Only the first rectangle is used; the field pattern has one rectangle at most.
		return rectangle.isEmpty() ? null : rectangle.get(0);
	}

	public void addField(Rectangle r) {
		rectangle.add(r);
		partAdded("Rectangle", r, rectangle.size() - 1);
	}

	public void removeField(Rectangle r) {
		if (rectangle.remove(r)) {
			partRemoved("Rectangle", r);
		}
	}

	public boolean isRectanglePattern() {
		return TYPE_F_SINGLERECTANGLE.equals(type);
	}

	/** The position of this target among the targets of its goal, or -1. */
	public int getIndex() {
		ScienceGoal sg = getScienceGoal();
		// -1 both outside a goal and when this target is not among the goal's targets.
		return sg == null ? -1 : java.util.Arrays.asList(sg.getTargetParameters()).indexOf(this);
	}

	/** The source name, or "Target" while it has none. */
	@Override
	public String getName() {
		String name = super.getName();
		// A null or empty name shows as "Target".
		return name == null || name.isEmpty() ? "Target" : name;
	}

	public SpatialVisualParameters getSpatialVisualParameters() {
		return spatialVisualParameters;
	}

	@Override
	public SpatialPartOfSpatialDocument getSpatialPartOfSpatialDocument() {
		return this;
	}

	/**
	 * Whether the source culminates so low that observing it needs a justification: between the
	 * elevation below which it cannot be observed and the threshold of the configuration.
	 */
	public boolean isMaxElevationNeedingJustification() {
		double maxElevation = getMaxElevationDeg();
		AlmaCapabilities capabilities = AlmaCapabilities.getInstance();
		// The lower bound is inclusive and the upper exclusive, so this never overlaps
		// isMaxElevationTooLow.
		return maxElevation >= capabilities.getElLoWarn().getContentInUnits(Angle.UNIT_DEG)
				&& maxElevation < capabilities.getElLoWarnThreshold().getContentInUnits(Angle.UNIT_DEG);
	}

	/** Whether the source never rises high enough at the observatory to be observed. */
	public boolean isMaxElevationTooLow() {
		return getMaxElevationDeg() < AlmaCapabilities.getInstance().getElLoWarn().getContentInUnits(Angle.UNIT_DEG);
	}

	/** The elevation of the source when it crosses the meridian of the observatory. */
	private double getMaxElevationDeg() {
		double latitude;
		try {
			latitude = OTXMLConfigurationReader.getInstance().getOTConfiguration().getSiteCharacteristics()
					.getObservatoryLatitude();
		} catch (JAXBException | OTXMLConfigurationReader.InvalidOTCOnfigurationException e) {
			// A configuration that cannot be read makes both elevation checks throw rather than
			// answer.
			throw new IllegalStateException("Unable to read the observatory latitude " + e.getMessage(), e);
		}
		double declination = getSourceCoordinates().getJ2000SkyCoordinates().getLatitude().getContentInUnits(Angle.UNIT_DEG);
		// Culmination elevation is 90° minus the distance between declination and latitude.
		// Latitude -23° and declination +20° give 90 - 43 = 47°; declination equal to latitude
		// gives 90°.
		return 90.0 - Math.abs(declination - latitude);
	}

	/** The single points of the field as a pointing pattern: their centres are its phase centres. */
	public PointingPattern getPointingPattern() {
		PointingPattern pattern = PointingPattern.createPointingPattern();
		SkyCoordinates[] centres = new SkyCoordinates[singlePoint.size()];
		for (int i = 0; i < centres.length; i++) {
			// One phase centre per single point, in list order.
			centres[i] = singlePoint.get(i).getCentre();
		}
		pattern.setPhaseCenterCoordinates(centres);
		return pattern;
	}

	/** The source's proper motion in right ascension. */
	public AngularVelocity getPMRA() {
		return pMRA;
	}

	public AngularVelocity getPMDec() {
		return pMDec;
	}

	/**
	 * The pointings observing this source on the array: a rectangle is covered at half the primary
	 * beam (at the goal's representative frequency) along both sides, edges included; otherwise
	 * each single point is a pointing, and a source without one is a single pointing.
	 */
	public int getNumberOfPointings(Array array) {
		if (TYPE_F_SINGLERECTANGLE.equals(getType()) && getSingleRectangle() != null) {
			// Every array other than the 7-m array uses 12-m antennas.
			final Antenna antenna = array == Array.ARRAY_7M ? Antenna.ANTENNA_7M : Antenna.ANTENNA_12M;
			final double hz = getScienceGoal().getSpectralSetupParameters().getRepresentativeFrequency().getContentInUnits(Frequency.UNIT_HZ);
			// C / hz is the wavelength. BEAMSIZE_FACTOR × λ / D in radians, converted to
			// arcseconds and halved, gives the step.
			final double stepArcsec = Antenna.BEAMSIZE_FACTOR * Velocity.C / hz / antenna.getDiameter() * 180 / Math.PI * 3600 / 2;
			// The +1 counts both edges. A 60-arcsec side with a 25-arcsec step gives floor(2.4) +
			// 1 = 3 columns, and a zero-length side gives 1.
			final int columns = (int) Math.floor(getSingleRectangle().getLongitudeLength().getContentInUnits(Angle.UNIT_ARCSEC) / stepArcsec) + 1;
			final int rows = (int) Math.floor(getSingleRectangle().getLatitudeLength().getContentInUnits(Angle.UNIT_ARCSEC) / stepArcsec) + 1;
			return columns * rows;
		}
		// A target without points still counts as one pointing.
		return Math.max(1, getFieldSinglePointCount());
	}

	/** Whether the field is single pointings (not a rectangle). */
	public boolean isPointingPattern() {
		return !isRectanglePattern();
	}

	/** The source name as set. */
	public String gettrueSourceName() {
		return getSourceName();
	}

	/** The field as a field pattern of its type. */
	public FieldPattern getFieldPattern() {
		return isRectanglePattern() ? FieldPattern.createFieldPattern(FieldPattern.FieldPatternType.RECTANGLE) : getPointingPattern();
	}

	/** The centre the field's offset pointings and rectangle are taken from: the source position. */
	public SkyCoordinates getFieldCenterCoordinates() {
		return getSourceCoordinates();
	}

	/** The pointings on the goal's principal array (the 7-m array for stand-alone ACA, else the 12-m array). */
	public int getNumberOfPointings() {
		ScienceGoal goal = getScienceGoal();
		// Without a goal the 12-m array is assumed.
		return getNumberOfPointings(goal != null && goal.isStandAloneACA() ? Array.ARRAY_7M : Array.ARRAY_12M);
	}
}

package alma.obsprep.bo.schedblock;

import alma.valuetypes.Angle;
import alma.valuetypes.AngularVelocity;

/**
 * A rectangular field, mapped as a mosaic.
 */
public class RectanglePattern extends FieldPattern
{
	/**
	 * Lengths and step start at zero, so a new pattern counts one pointing.
	 */
	private Angle longitudeLength = Angle.createAngle(0.0, Angle.UNIT_ARCSEC);
	private Angle latitudeLength = Angle.createAngle(0.0, Angle.UNIT_ARCSEC);
	/** Spacing of the rows of the map, and of the pointings along them. */
	private Angle orthogonalStep = Angle.createAngle(0.0, Angle.UNIT_ARCSEC);
	public static final String SCAN_DIRECTION_LONGITUDE = "longitude";
	public static final String SCAN_DIRECTION_LATITUDE = "latitude";
	/** The side along which the rows of the map are scanned. */
	private String scanDirection = SCAN_DIRECTION_LONGITUDE;
	private AngularVelocity scanVelocity = AngularVelocity.createAngularVelocity(0.0, AngularVelocity.UNIT_ARCSEC_S);

	public static RectanglePattern createRectanglePattern()
	{
		RectanglePattern pattern = new RectanglePattern();
		pattern.initAsNew();
		return pattern;
	}

	@Override
	public FieldPatternType getFieldPatternType()
	{
		return FieldPatternType.RECTANGLE;
	}

	@Override
	public boolean isMosaic()
	{
		// A mosaic whatever its size, even when it counts a single pointing.
		return true;
	}

	public Angle getLongitudeLength()
	{
		return longitudeLength;
	}

	public void setLongitudeLength(Angle longitudeLength)
	{
		this.longitudeLength = longitudeLength;
	}

	public Angle getLatitudeLength()
	{
		return latitudeLength;
	}

	public void setLatitudeLength(Angle latitudeLength)
	{
		this.latitudeLength = latitudeLength;
	}

	public Angle getOrthogonalStep()
	{
		return orthogonalStep;
	}

	public void setOrthogonalStep(Angle orthogonalStep)
	{
		this.orthogonalStep = orthogonalStep;
	}

	public String getScanDirection()
	{
		return scanDirection;
	}

	public void setScanDirection(String scanDirection)
	{
		this.scanDirection = scanDirection;
	}

	public AngularVelocity getScanVelocity()
	{
		return scanVelocity;
	}

	public void setScanVelocity(AngularVelocity scanVelocity)
	{
		this.scanVelocity = scanVelocity;
	}

	/**
	 * Pointings on a grid of the orthogonal step that covers the rectangle, edges included; one
	 * without a step.
	 */
	@Override
	public int getNumberOfPointings()
	{
		double step = orthogonalStep.getContentInUnits(Angle.UNIT_ARCSEC);
		// A zero or negative step would divide by zero or give negative counts, so the pattern
		// counts as one pointing.
		if (step <= 0.0)
		{
			return 1;
		}
		// One step serves both sides, and a partial step at the far edge adds no column: 65 by 30
		// arcsec at 10 arcsec gives 7 columns, 4 rows, 28 pointings.
		int columns = (int) Math.floor(longitudeLength.getContentInUnits(Angle.UNIT_ARCSEC) / step) + 1;
		int rows = (int) Math.floor(latitudeLength.getContentInUnits(Angle.UNIT_ARCSEC) / step) + 1;
		return columns * rows;
	}
}

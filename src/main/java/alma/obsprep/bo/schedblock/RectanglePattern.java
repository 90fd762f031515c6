package alma.obsprep.bo.schedblock;

import alma.valuetypes.Angle;

/**
 * A rectangular field, mapped as a mosaic.
 */
public class RectanglePattern extends FieldPattern
{
	private Angle longitudeLength = Angle.createAngle(0.0, Angle.UNIT_ARCSEC);
	private Angle latitudeLength = Angle.createAngle(0.0, Angle.UNIT_ARCSEC);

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
}

package alma.obsprep.bo.schedblock;

import alma.valuetypes.SkyCoordinates;

/**
 * A field covered by pointings at the given phase centres, absolute or offsets from the source.
 */
public class PointingPattern extends FieldPattern
{
	public static final String TYPE_POINT = "point";

	private String type = TYPE_POINT;
	private boolean isMosaic;
	/**
	 * Starts empty, so a new pattern has no pointings and is not an offset pattern.
	 */
	private SkyCoordinates[] phaseCenterCoordinates = new SkyCoordinates[0];

	public static PointingPattern createPointingPattern()
	{
		PointingPattern pattern = new PointingPattern();
		pattern.initAsNew();
		return pattern;
	}

	@Override
	public FieldPatternType getFieldPatternType()
	{
		return FieldPatternType.POINT;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public boolean getIsMosaic()
	{
		return isMosaic;
	}

	public void setIsMosaic(boolean isMosaic)
	{
		this.isMosaic = isMosaic;
	}

	@Override
	public boolean isMosaic()
	{
		return isMosaic;
	}

	public SkyCoordinates[] getPhaseCenterCoordinates()
	{
		return phaseCenterCoordinates;
	}

	public void setPhaseCenterCoordinates(SkyCoordinates[] phaseCenterCoordinates)
	{
		this.phaseCenterCoordinates = phaseCenterCoordinates;
	}

	/** The phase centres are offsets from the source when the first of them is relative. */
	@Override
	public boolean isOffsetPointingPattern()
	{
		// The length test keeps an empty array from being indexed; only the first centre's type
		// decides, whatever the others are.
		return phaseCenterCoordinates.length > 0
				&& SkyCoordinates.TYPE_RELATIVE.equals(phaseCenterCoordinates[0].getType());
	}

	@Override
	public int getNumberOfPointings()
	{
		return phaseCenterCoordinates.length;
	}
}

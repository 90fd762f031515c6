package alma.obsprep.bo.schedblock;

import alma.hla.runtime.obsprep.bo.BusinessObject;

/**
 * How the field of a FieldSource is covered: a set of pointings or a rectangle.
 */
public abstract class FieldPattern extends BusinessObject
{
	public enum FieldPatternType
	{
		POINT("Pointing Pattern"),
		RECTANGLE("Rectangle");

		private final String label;

		FieldPatternType(String label)
		{
			this.label = label;
		}

		/** The type with the given label or name. */
		public static FieldPatternType getFieldPatternType(String text)
		{
			// Accepts either the label or the enum name, exactly: "Rectangle" or "RECTANGLE".
			for (FieldPatternType type : values())
			{
				if (type.label.equals(text) || type.name().equals(text))
				{
					return type;
				}
			}
			// null and any other text end up here.
			throw new IllegalArgumentException("Unknown field pattern type: " + text);
		}

		@Override
		public String toString()
		{
			// Returns the label, so getFieldPatternType(type.toString()) gives the same type back.
			return label;
		}
	}

	public static FieldPattern createFieldPattern(FieldPatternType type)
	{
		// Any type other than POINT, null included, gives a rectangle.
		return type == FieldPatternType.POINT ? PointingPattern.createPointingPattern() : RectanglePattern.createRectanglePattern();
	}

	public abstract FieldPatternType getFieldPatternType();

	public boolean isPointingPattern()
	{
		return getFieldPatternType() == FieldPatternType.POINT;
	}

	public boolean isRectanglePattern()
	{
		return getFieldPatternType() == FieldPatternType.RECTANGLE;
	}

	/** No pattern of this model is a cross. */
	public boolean isCrossPattern()
	{
		return false;
	}

	/** No pattern of this model is a fill pattern. */
	public boolean isFillPattern()
	{
		return false;
	}

	public boolean isOffsetPointingPattern()
	{
		// Always false for the patterns of this model.
		return false;
	}

	public abstract boolean isMosaic();

	public abstract int getNumberOfPointings();
}

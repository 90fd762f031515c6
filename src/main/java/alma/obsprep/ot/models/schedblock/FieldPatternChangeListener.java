package alma.obsprep.ot.models.schedblock;

import alma.obsprep.bo.schedblock.FieldPattern;

/**
 * Told when a field changes between a pointing pattern and a rectangle.
 */
public interface FieldPatternChangeListener {

	/**
	 * The type is the one the field has after the change.
	 */
	void fieldPatternChanged(FieldPattern.FieldPatternType type);
}

/*
 * Maps each field type's stored value to the label an editor shows and back, by a linear search
 * over the constants.
 */
package alma.obsprep.bo.obsproject;

/**
 * The kinds of field of a target, with the labels the editors show for them.
 */
public enum FieldTypeInfo {
	MULTIPLEPOINTS(TargetParameters.TYPE_F_MULTIPLEPOINTS, "Individual Pointing(s)"),
	SINGLERECTANGLE(TargetParameters.TYPE_F_SINGLERECTANGLE, "1 Rectangular Field");

	private final String value;
	private final String label;

	FieldTypeInfo(String value, String label) {
		this.value = value;
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public static String getValueFromLabel(String label) {
		for (FieldTypeInfo f : values()) {
			if (f.label.equals(label)) {
				return f.value;
			}
		}
		// An unmatched label comes back unchanged instead of failing; getLabelFromValue likewise
		// passes an unknown value through.
		return label;
	}

	public static String getLabelFromValue(String value) {
		for (FieldTypeInfo f : values()) {
			if (f.value.equals(value)) {
				return f.label;
			}
		}
		return value;
	}
}

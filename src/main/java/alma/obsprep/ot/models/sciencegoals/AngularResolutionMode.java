package alma.obsprep.ot.models.sciencegoals;

/**
 * How a goal asks for its angular resolution: one value, a range, whatever the stand-alone ACA
 * gives, or any.
 */
public enum AngularResolutionMode implements UISelectableEnumerationInterface {
	/**
	 * The first string is the value stored in the business object; the second is the label shown.
	 */
	Single("SINGLE", "Single value"),
	Range("RANGE", "Range"),
	SACA("STANDALONEACA", "Standalone ACA"),
	Any("ANY", "Any");

	private final String boMapping;
	private final String uiLabel;

	AngularResolutionMode(String boMapping, String uiLabel) {
		this.boMapping = boMapping;
		this.uiLabel = uiLabel;
	}

	@Override
	public String getBOMapping() {
		return boMapping;
	}

	@Override
	public String getUILabel() {
		return uiLabel;
	}

	/**
	 * The match is exact and case-sensitive.
	 */
	public static AngularResolutionMode valueOfBOMapping(String boMapping) {
		for (AngularResolutionMode m : values()) {
			if (m.boMapping.equals(boMapping)) {
				return m;
			}
		}
		// An unknown or null mapping throws.
		throw new IllegalArgumentException("No angular resolution mode " + boMapping);
	}
}

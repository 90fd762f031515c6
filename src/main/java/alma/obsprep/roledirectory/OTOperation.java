package alma.obsprep.roledirectory;

/**
 * Operations of the program that only users with the role for them may do.
 */
public enum OTOperation {
	/** Changing the PI of a submitted project. */
	CHANGE_PI("change the PI of a submitted project"),
	/** Storing a project whose PI is another user. */
	STORE_AS_NON_PI("store a project of another PI");

	private final String description;

	/**
	 * The constant names are what the ot.operations property lists, so renaming one changes the
	 * property.
	 */
	OTOperation(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}
}

package alma.obsprep.roledirectory;

/**
 * Operations of the program that only users with the role for them may do.
 */
public enum OTOperation {
	/** Changing the PI of a submitted project. */
	CHANGE_PI
}

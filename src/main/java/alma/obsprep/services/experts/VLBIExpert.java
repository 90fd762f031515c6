package alma.obsprep.services.experts;

/** What the program knows of VLBI observations. */
public final class VLBIExpert {

	/** Spectral-line VLBI goals get their velocities converted to topocentric. */
	public static final boolean IS_VLBI_SPECTRALLINE_ENABLED = true;

	private VLBIExpert() {
	}
}

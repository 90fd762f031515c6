package alma.obsprep.bo.obsproposal;

import alma.hla.runtime.obsprep.bo.BusinessObject;

/** The fraction of a proposal's time that goes to one executive. */
public class ExecutiveFraction extends BusinessObject {

	public static final String NAME_EU = "EU";
	public static final String NAME_NA = "NA";
	public static final String NAME_EA = "EA";
	public static final String NAME_CL = "CL";
	/** A share held jointly by NA and EA; it is split between the two. */
	public static final String NAME_NA_EA = "NA_EA";
	public static final String NAME_OTHER = "OTHER";

	private static final String[] KNOWN_NAMES = { NAME_EU, NAME_NA, NAME_EA, NAME_CL, NAME_NA_EA, NAME_OTHER };

	private String name;
	private double timeFraction;

	public static String[] getKnownNameList() {
		// A copy, so callers cannot change the known names.
		return KNOWN_NAMES.clone();
	}

	/** A fraction of zero for the named executive. */
	public static ExecutiveFraction createExecutiveFraction(String name) {
		ExecutiveFraction ef = new ExecutiveFraction();
		ef.initAsNew();
		// The name is not checked against the known names.
		ef.name = name;
		return ef;
	}

	@Override
	public String getName() {
		return name;
	}

	public double getTimeFraction() {
		return timeFraction;
	}

	public void setTimeFraction(double timeFraction) {
		this.timeFraction = timeFraction;
	}

	public void addTimeFraction(double fraction) {
		// Accumulates, so repeated calls for one executive add up: 0.25 twice gives 0.5.
		timeFraction += fraction;
	}
}

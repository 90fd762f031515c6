package alma.obsprep.bo.obsproposal;

import alma.obsprep.bo.obsproposal.data.ArrayTimeData;

/** The estimated time of a proposal on one array. */
public class ArrayTime extends ArrayTimeData {

	public static ArrayTime createArrayTime(String arrayName) {
		ArrayTime t = new ArrayTime();
		// Creates the estimated time, so getEstimatedTime() of a new entry is never null.
		t.initAsNew();
		t.setArrayName(arrayName);
		return t;
	}

	@Override
	public String toString() {
		return getArrayName() + ": " + getEstimatedTime();
	}
}

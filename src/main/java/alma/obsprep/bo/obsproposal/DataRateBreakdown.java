/*
 * Holds one ArrayDataRates entry for each of the 12-m, 7-m and total power arrays, created in that
 * order when a new breakdown is initialised, and finds an entry by its array name.
 */
package alma.obsprep.bo.obsproposal;

import alma.hla.runtime.obsprep.bo.BusinessObject;

import java.util.ArrayList;
import java.util.List;

/** The estimated data rates of a proposal, one entry per array. */
public class DataRateBreakdown extends BusinessObject {

	private List<ArrayDataRates> arrayDataRates = new ArrayList<>();

	public static DataRateBreakdown createDataRateBreakdown() {
		DataRateBreakdown b = new DataRateBreakdown();
		b.initAsNew();
		return b;
	}

	@Override
	protected void initAsNew() {
		super.initAsNew();
		// Each entry is appended first and then registered with partAdded at its list position, so
		// the three entries get indexes 0, 1 and 2.
		for (String name : new String[] { ArrayDataRates.ARRAYNAME_TWELVE_M, ArrayDataRates.ARRAYNAME_SEVEN_M,
				ArrayDataRates.ARRAYNAME_TP_ARRAY }) {
			ArrayDataRates r = ArrayDataRates.createArrayDataRates(name);
			arrayDataRates.add(r);
			partAdded("ArrayDataRates", r, arrayDataRates.size() - 1);
		}
	}

	/** The entry of the named array, or null. */
	public ArrayDataRates getArrayDataRates(String arrayName) {
		// The first entry whose name equals the argument wins; a null argument matches none.
		for (ArrayDataRates r : arrayDataRates) {
			if (r.getArrayName().equals(arrayName)) {
				return r;
			}
		}
		return null;
	}
}

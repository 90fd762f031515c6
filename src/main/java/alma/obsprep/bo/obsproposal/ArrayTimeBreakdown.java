package alma.obsprep.bo.obsproposal;

import alma.hla.runtime.obsprep.bo.BusinessObject;

import java.util.ArrayList;
import java.util.List;

/** The estimated time of a proposal per array (12-m, 7-m, TP, ACA and all of ALMA). */
public class ArrayTimeBreakdown extends BusinessObject {

	private List<ArrayTime> arrayTime = new ArrayList<>();

	public static ArrayTimeBreakdown createArrayTimeBreakdown() {
		ArrayTimeBreakdown b = new ArrayTimeBreakdown();
		b.initAsNew();
		return b;
	}

	public ArrayTime[] getArrayTime() {
		return arrayTime.toArray(new ArrayTime[0]);
	}

	/** The entry of the named array, or null. */
	public ArrayTime getArrayTime(String arrayName) {
		for (ArrayTime t : arrayTime) {
			// An exact, case-sensitive match; a null argument finds nothing, so the result is
			// null.
			if (t.getArrayName().equals(arrayName)) {
				return t;
			}
		}
		return null;
	}

	public void clearArrayTime() {
		// Copied so each entry can still be reported after the list is emptied; listeners already
		// see an empty list.
		List<ArrayTime> old = new ArrayList<>(arrayTime);
		arrayTime.clear();
		for (ArrayTime t : old) {
			partRemoved("ArrayTime", t);
		}
	}

	public void setArrayTime(ArrayTime[] times) {
		// Old entries are reported removed before the new ones are added, each at its own
		// position.
		clearArrayTime();
		for (ArrayTime t : times) {
			arrayTime.add(t);
			partAdded("ArrayTime", t, arrayTime.size() - 1);
		}
	}
}

/*
 * Stores the binding bean given to the constructor and an ordered list of executive fractions.
 * Getters hand the list out as array copies, and each insertion and removal is reported to part
 * tracking.
 */
package alma.obsprep.bo.obsproposal.data;

import alma.entity.xmlbinding.obsproposal.TimeAllocationBreakdownT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproposal.ExecutiveFraction;

import java.util.ArrayList;
import java.util.List;

/** The data of a TimeAllocationBreakdown: its binding bean and its executive fractions. */
public abstract class TimeAllocationBreakdownData extends BusinessObject {

	private TimeAllocationBreakdownT xmlData;
	private List<ExecutiveFraction> executiveFraction = new ArrayList<>();

	protected TimeAllocationBreakdownData(TimeAllocationBreakdownT xmlData) {
		this.xmlData = xmlData;
	}

	public ExecutiveFraction[] getExecutiveFraction() {
		return executiveFraction.toArray(new ExecutiveFraction[0]);
	}

	public ExecutiveFraction getExecutiveFraction(int index) {
		return executiveFraction.get(index);
	}

	public int getExecutiveFractionCount() {
		return executiveFraction.size();
	}

	/**
	 * The fraction goes in at the given position and later ones move up; an index below 0 or above
	 * the count throws IndexOutOfBoundsException from the list.
	 */
	public void addExecutiveFraction(int index, ExecutiveFraction ef) {
		executiveFraction.add(index, ef);
		partAdded("ExecutiveFraction", ef, index);
	}

	/**
	 * The list is copied and emptied before partRemoved runs, so each notification sees its
	 * fraction already gone.
	 */
	public void clearExecutiveFraction() {
		List<ExecutiveFraction> old = new ArrayList<>(executiveFraction);
		executiveFraction.clear();
		for (ExecutiveFraction ef : old) {
			partRemoved("ExecutiveFraction", ef);
		}
	}
}

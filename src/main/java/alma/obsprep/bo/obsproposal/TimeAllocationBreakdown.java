package alma.obsprep.bo.obsproposal;

import alma.entity.xmlbinding.obsproposal.TimeAllocationBreakdownT;
import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.obsproposal.data.TimeAllocationBreakdownData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/**
 * The TimeAllocationBreakdown class.
 */
public class TimeAllocationBreakdown extends TimeAllocationBreakdownData {
    
    private AbstractTimeAllocationStrategy timeAllocStrategy;

    /**
     * Constructs a new instance.
     */
    public TimeAllocationBreakdown(TimeAllocationBreakdownT xBindData) {
        super(xBindData);
    }
    
    /**
     * Initialize the instance as a new one, 
     * having children nodes set with default or predefined values.
     */
    protected void initAsNew() {
        super.initAsNew();
        presetAllExecutives();
    }

    
    /**
     * Creates and pre-set ExecutiveFraction instances according to the known executive name list.
     * Each time fraction will be set to zero, except for the NAME_CL executive, which is set to one.
     */
    private void presetAllExecutives() {
        String[] knownList = ExecutiveFraction.getKnownNameList();
        for ( String exName : knownList ) {
        	ExecutiveFraction ef = ExecutiveFraction.createExecutiveFraction(exName);
        	// Appends at the current count, so executives keep the order of the known name list.
        	super.addExecutiveFraction(getExecutiveFractionCount(), ef);
        }
        // A fresh breakdown starts with the whole fraction on NAME_CL and zero for every other
        // executive, so the total is 1.
        setExecutiveFraction(ExecutiveFraction.NAME_CL, 1.0);
    }
    
    /**
     * Answers the parent ProposalFeedback.
     * @return ProposalFeedback
     */
    public ProposalFeedback getProposalFeedback() {
        return (ProposalFeedback) getParent();
    }
    
    /**
     * Sets each time fraction zero.
     */
    public void clearTimeFraction() {
    	ExecutiveFraction[] efs = getExecutiveFraction();
    	for (ExecutiveFraction ef : efs) {
    		ef.setTimeFraction(0.0);
    	}
    }
    
    /**
     * Answers the ExecutiveFraction for the given executive name.  If the name is unknown, return null.
     * @param exName Executive name
     * @return ExecutiveFraction for exName
     */
    public ExecutiveFraction getExecutiveFraction(String exName) {
        // Returns null for an unknown name rather than creating an entry, since every lookup goes
        // through the index found by indexOf.
        int idx = indexOf(exName);
        if (idx >= 0) {
            return getExecutiveFraction(idx);
        }
        Log.logger(this).warning("Unknown Executive Name : " + exName);
    	// Do not try to create an ExecutiveFraction because you have to find its index using indexOf()
    	return null;
    }
    
    /**
     * Sets the fraction of time for the given executive to the given value.
     * The old value is ignored.  If the given executive does not exist and the
     * executive list is not complete, all executives are reset to their preset values.
     * @param exName Executive name.
     * @param fraction Fraction of time.
     * @exception IllegalArgumentException The given executive name is invalid.
     */
    public void setExecutiveFraction(String exName, double fraction) {
        ExecutiveFraction ef = getExecutiveFraction(exName);
        if (ef == null) {
            // An unknown name on a complete list is rejected; on an incomplete list every
            // executive is reset to its preset values and the requested fraction is not applied.
            if (testExecutives()) {
                // Maybe overkill, but let's neglect such a small cost.
            	// TODO Does this ever happen?
                throw new IllegalArgumentException("Invalid Executive Name : " + exName);
            } else {
                // Reset all executives to their preset values.
                super.clearExecutiveFraction();
                presetAllExecutives();
            }
        } else {
            ef.setTimeFraction(fraction);
        }
    }
    
    /**
     * Adds the given fraction of time to the given executive.
     * If the given executive does not exist and the executive list is not complete,
     * all executives are reset to their preset values.
     * @param exName Executive name.
     * @param fraction Fraction of time.
     * @exception IllegalArgumentException if the given executive name is invalid.
     */
    public void addExecutiveFractionValue(String exName, double fraction) {
    	// A joint NA_EA share is split evenly between NA and EA, e.g. 0.4 adds 0.2 to each, so
    	// NA_EA itself stays at zero.
    	if (ExecutiveFraction.NAME_NA_EA.equals(exName)) {
    		// TODO Is this sensible. Just lurking!!
    		// split it equally
    		addExecutiveFractionValue(ExecutiveFraction.NAME_NA, fraction/2.0);
    		addExecutiveFractionValue(ExecutiveFraction.NAME_EA, fraction/2.0);
    	} else {
    		ExecutiveFraction ef = getExecutiveFraction(exName);
    		if (ef == null) {
    			// Same rule as setExecutiveFraction: rejected if the list is complete, otherwise a
    			// reset that drops the added value.
    			if (testExecutives()) {
    				// Maybe overkill, but let's neglect such a small cost.
    				throw new IllegalArgumentException("Invalid Executive Name : " + exName);
    			} else {
    				// Reset all executives to their preset values.
    				super.clearExecutiveFraction();
    				presetAllExecutives();
    			}
    		} else {
    			ef.addTimeFraction(fraction);
    		}
    	}
    }
    
    /**
     * Tests whether the sum of all fractional values is equal to one in whichever way.
     * @return true: the total fraction value is about one, false: otherwise.
     */
    public boolean testTotal() {
        double total = 0.0;
        for ( ExecutiveFraction ef : getExecutiveFraction() ) {
            total += ef.getTimeFraction();
        }
        // Allows for rounding; a total counts as one when within 1e-5 of it.
        return Math.abs(total - 1.0) < 0.00001;
    }
    
    /**
     * Tests whether all known executive names are present.
     * @return true: all known executive names are present, false: otherwise.
     */
    public boolean testExecutives() {
        Collection<String> exNameList = new ArrayList<String>();
        exNameList.addAll(Arrays.asList(ExecutiveFraction.getKnownNameList()));
        // The count must match exactly, so duplicate or extra entries make the list incomplete
        // even if every known name is present.
        if (getExecutiveFractionCount() != exNameList.size()) {
            return false;
        }
        for ( String exName : exNameList ) {
            if (indexOf(exName) == -1) {
                return false;
            }
        }
        // TODO Consider whether we should be testing for the NA_EA position
        // TODO For the moment we insist that it is zero. This seems sensible but maybe not.
        if (0.0 != this.getExecutiveFraction(ExecutiveFraction.NAME_NA_EA).getTimeFraction()) 
        {
        	return false;
        }
        return true;
    }
    
    /**
     * Answers the index of the given name.
     * @param name String
     * @return int, -1 if not found.
     */
    private int indexOf(String name) {
        ExecutiveFraction[] list = getExecutiveFraction();
        for (int i = 0; i < list.length; i++) {
            // Matching is exact and case-sensitive, and the first match wins.
            if (list[i].getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * Returns the strategy for allocation of time - uses default strategy
     * if the strategy is not set explicitly
     * @return AbstractTimeAllocationStrategy the allocation strategy
     */
    public AbstractTimeAllocationStrategy getTimeAllocationStrategy() {
    	if (this.timeAllocStrategy == null) {
    		// Created lazily, so a strategy set with setTimeAllocationStrategy beforehand is kept;
    		// setting null brings back the standard strategy on next use.
    		timeAllocStrategy = new StandardTimeAllocationStrategy(this);
    	}
    	return timeAllocStrategy;
    }
    
    /**
     * Sets the strategy for allocation of time
     * @param strat The strategy
     */
    public void setTimeAllocationStrategy(AbstractTimeAllocationStrategy strat) {
    	this.timeAllocStrategy = strat;
    }

    /**
     * Allocate the observing time to the participating executives
     * using the current time allocation strategy.
     */
    public void allocateTimeToExecutives() {
    	getTimeAllocationStrategy().allocateObservingTimeToExecutives();
    }
    
    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
    	StringBuilder sb = new StringBuilder();
    	for (ExecutiveFraction e : getExecutiveFraction()) {
    		// Shows each executive as name:fraction with two decimals, followed by a comma,
    		// including after the last one.
    		sb.append(String.format("%s:%.2f,", e.getName(), e.getTimeFraction()));
    	}
    	return sb.toString();
    }

}

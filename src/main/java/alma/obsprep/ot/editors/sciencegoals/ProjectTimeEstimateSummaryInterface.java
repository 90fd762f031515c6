package alma.obsprep.ot.editors.sciencegoals;

import alma.hla.runtime.obsprep.util.UnknownEntityException;

/**
 * A time estimate summary of a proposal's science goals.
 */
public interface ProjectTimeEstimateSummaryInterface {

	/**
	 * Returns the summary as an XHTML page: the total and calibration times per array and the
	 * data volumes and rates of each science goal.
	 */
	String info() throws UnableToGenerateProjectTimeSummaryException, UnknownEntityException;
}

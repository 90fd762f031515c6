package alma.obsprep.bo.obsreview;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.ObsUnitSet;

/** The review of a project: the plan of ObsUnitSets as reviewed. */
public class ObsReview extends BusinessObject {

	/**
	 * The plan as reviewed; getObsPlan returns the field itself.
	 */
	private ObsUnitSet obsPlan;

	public ObsUnitSet getObsPlan() {
		return obsPlan;
	}

}

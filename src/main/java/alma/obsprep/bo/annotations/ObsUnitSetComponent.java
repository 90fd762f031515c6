package alma.obsprep.bo.annotations;

import alma.obsprep.bo.obsproject.ObsUnitSet;

/** A part of the model that lies within one ObsUnitSet. */
public interface ObsUnitSetComponent {

	/**
	 * Lets callers reach the enclosing ObsUnitSet without knowing the part's type.
	 */
	ObsUnitSet getContainingObsUnitSet();
}

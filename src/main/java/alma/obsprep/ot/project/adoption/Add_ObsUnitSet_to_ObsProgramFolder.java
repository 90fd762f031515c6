package alma.obsprep.ot.project.adoption;

import alma.obsprep.bo.obsproject.ObsProgram;
import alma.obsprep.bo.obsproject.ObsUnitSet;

/** The ObsPlan set on the program goes under the program's folder node. */
public class Add_ObsUnitSet_to_ObsProgramFolder extends AddRemove_AsIndicated {

	@Override
	public boolean responsibleFor(StructuralOperation op) {
		// Placed by the base class under the owner's node at the event's index.
		return op.owner instanceof ObsProgram && op.referred() instanceof ObsUnitSet;
	}
}

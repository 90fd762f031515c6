package alma.obsprep.ot.project.adoption;

import alma.obsprep.bo.schedblock.SchedBlock;

/** A part added to one of a SchedBlock's collections goes under the SchedBlock's node. */
public class Add_AddableToSBCollection_to_SchedBlock extends AddRemove_AsIndicated {

	@Override
	public boolean responsibleFor(StructuralOperation op) {
		return op.owner instanceof SchedBlock;
	}
}

package alma.obsprep.ot.project.adoption;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.Referring;

/**
 * One structural change of the model: the object referred to by bby was added to (or removed
 * from) owner, somewhere below ancestor, the object the tree listens to.
 */
public class StructuralOperation {

	public final BusinessObject ancestor;
	public final BusinessObject owner;
	public final Referring.By bby;
	/** Position of the added object in its association; -1 for a removal. */
	public final int index;

	public StructuralOperation(BusinessObject ancestor, BusinessObject owner, Referring.By bby, int index) {
		this.ancestor = ancestor;
		this.owner = owner;
		this.bby = bby;
		this.index = index;
	}

	/**
	 * Index -1 marks a removal; toString tells removals from adds by the sign.
	 */
	public StructuralOperation(BusinessObject ancestor, BusinessObject owner, Referring.By bby) {
		this(ancestor, owner, bby, -1);
	}

	/** The object added or removed. */
	public BusinessObject referred() {
		// The referred object must be a BusinessObject, else this throws ClassCastException.
		return (BusinessObject) bby.getReferred();
	}

	@Override
	public String toString() {
		// An add at 2 reads as "add <bby> at 2 to ObsUnitSet"; a null owner prints as "null".
		return (index < 0 ? "remove " : "add ") + bby + (index < 0 ? " from " : " at " + index + " to ")
				+ (owner == null ? null : owner.getClass().getSimpleName());
	}
}

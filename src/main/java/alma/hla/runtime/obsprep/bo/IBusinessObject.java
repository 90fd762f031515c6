package alma.hla.runtime.obsprep.bo;

/** A node of the business-object model. */
public interface IBusinessObject {

    /**
     * Null for a root, or for an object not yet added as a part.
     */
    BusinessObject getParent();

    String getName();
}

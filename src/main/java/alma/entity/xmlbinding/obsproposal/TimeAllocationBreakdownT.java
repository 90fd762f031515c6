package alma.entity.xmlbinding.obsproposal;

/**
 * The XML binding of a time allocation breakdown. The breakdown has no attributes of its own;
 * its executive fractions are its parts.
 */
public class TimeAllocationBreakdownT implements java.io.Serializable {

    /**
     * With no fields, a bean copy of it is a new, empty object.
     */
    public TimeAllocationBreakdownT() {
        super();
    }
}

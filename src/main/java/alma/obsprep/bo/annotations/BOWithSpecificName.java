package alma.obsprep.bo.annotations;

/** A business object that carries a name of its own, set by the user or given by default. */
public interface BOWithSpecificName {

	/**
	 * A stored name that may be changed, unlike a fixed label.
	 */
	String getName();

	void setName(String name);
}

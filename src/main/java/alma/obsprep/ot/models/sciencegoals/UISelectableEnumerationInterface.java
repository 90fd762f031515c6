package alma.obsprep.ot.models.sciencegoals;

/**
 * An enumeration whose values the user picks by label, each standing for a business-object
 * value.
 */
public interface UISelectableEnumerationInterface {

	/**
	 * The text the user picks.
	 */
	String getUILabel();

	/**
	 * The value stored in the business object for that pick.
	 */
	String getBOMapping();
}

package alma.obsprep.guiutil.mvc;

/**
 * A view shows the values its model publishes, field by field.
 */
public interface View extends ModelChangeSubscriber {

	/** Client property of a widget holding the business-object value behind its label. */
	String BO_MAPPING_CLIENT_PROPERTY = "BOMapping";

	/**
	 * Called once per field; a FieldID matches only by identity.
	 */
	void update(FieldID fid, Object value);
}

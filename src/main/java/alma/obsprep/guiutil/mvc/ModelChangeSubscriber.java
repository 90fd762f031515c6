package alma.obsprep.guiutil.mvc;

/**
 * Receives the values a model publishes.
 */
@FunctionalInterface
public interface ModelChangeSubscriber {

	/**
	 * The source is the publishing model; a change relayed by a controller names that controller's
	 * model.
	 */
	void modelChanged(Model source, FieldID fid, Object value);
}

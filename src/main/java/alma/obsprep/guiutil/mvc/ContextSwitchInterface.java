package alma.obsprep.guiutil.mvc;

/**
 * Implemented by widgets and editors that may hold an edit not yet handed to the model; it is
 * committed (or dropped) before the program switches to another context.
 */
public interface ContextSwitchInterface {

	/**
	 * Editors also pass this call on to their sub-views.
	 */
	void finalizeUserEdits();
}

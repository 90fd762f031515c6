package alma.obsprep.guiutil.mvc;

/**
 * The editor area cannot show one editor for the current selection.
 */
public class MultipageViewException extends Exception {

	/**
	 * It is a checked exception, so callers must handle a selection that no single editor can
	 * show.
	 */
	public MultipageViewException(String message) {
		super(message);
	}
}

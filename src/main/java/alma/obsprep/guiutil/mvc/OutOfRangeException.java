package alma.obsprep.guiutil.mvc;

/**
 * A value typed by the user lies outside the range its field accepts.
 */
public class OutOfRangeException extends Exception {

	/**
	 * Verifier catches it and shows its message as the field's tooltip.
	 */
	public OutOfRangeException(String message) {
		super(message);
	}
}

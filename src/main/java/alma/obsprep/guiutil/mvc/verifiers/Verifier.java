package alma.obsprep.guiutil.mvc.verifiers;

import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.OutOfRangeException;

import java.awt.Color;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * Checks the text of a field of an editor before it is handed to the model. A text that does not
 * pass is shown in red with the reason as tooltip, and the field keeps the focus.
 */
public abstract class Verifier extends InputVerifier {

	protected final Editor bean;
	protected final JTextField tf;
	private Object verifiedValue;
	private String tooltip;

	public Verifier(Editor bean, JTextField tf) {
		this.bean = bean;
		this.tf = tf;
	}

	/**
	 * @return the value the field's text stands for
	 */
	public abstract Object validate(JTextField tf) throws OutOfRangeException, NumberFormatException;

	@Override
	public boolean verify(JComponent input) {
		// The field's own tooltip is taken once, before an error message can replace it; an empty
		// one is restored as no tooltip.
		if (tooltip == null) {
			tooltip = tf.getToolTipText() == null ? "" : tf.getToolTipText();
		}
		try {
			// This is kept only for a text that passes; a failing text leaves the previous value
			// in place.
			verifiedValue = validate(tf);
			tf.setForeground(UIManager.getColor("TextField.foreground"));
			tf.setToolTipText(tooltip.isEmpty() ? null : tooltip);
			return true;
		} catch (OutOfRangeException | IllegalArgumentException e) {
			// NumberFormatException is an IllegalArgumentException
			tf.setForeground(Color.RED);
			tf.setToolTipText(e.getMessage());
			UIManager.getLookAndFeel().provideErrorFeedback(tf);
			// Returning false keeps the focus in the field until its text passes.
			return false;
		}
	}

	/**
	 * The value of the last text that passed.
	 */
	public Object getVerifiedValue() {
		return verifiedValue;
	}
}

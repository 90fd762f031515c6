/*
 * Accepts text that parses as a double of zero or more, ignoring surrounding spaces, and returns
 * the trimmed text. Zero passes. A non-number fails through the NumberFormatException that
 * Verifier catches.
 */
package alma.obsprep.ot.boEditors;

import alma.obsprep.guiutil.mvc.OutOfRangeException;
import alma.obsprep.guiutil.mvc.verifiers.Verifier;
import alma.obsprep.ot.editors.valuetypes.ValueUnitPairEditor;

import javax.swing.JTextField;

/**
 * Accepts a time that is a number not below zero.
 */
public class TimeVerifier extends Verifier {

	public TimeVerifier(ValueUnitPairEditor editor) {
		super(editor, editor.getInput());
	}

	@Override
	public Object validate(JTextField tf) throws OutOfRangeException, NumberFormatException {
		String text = tf.getText().trim();
		if (Double.parseDouble(text) < 0) {
			throw new OutOfRangeException("A time cannot be negative");
		}
		return text;
	}
}

/*
 * Verifies the number field of a value+unit editor. The trimmed text is parsed as a double and
 * converted to GHz with the unit currently selected beside it. It is then checked against both
 * bounds, inclusive. The trimmed text, not the number, becomes the verified value. Text that is
 * not a number fails through the NumberFormatException that Verifier catches.
 */
package alma.obsprep.ot.boEditors;

import alma.obsprep.guiutil.mvc.OutOfRangeException;
import alma.obsprep.guiutil.mvc.verifiers.Verifier;
import alma.obsprep.ot.editors.valuetypes.ValueUnitPairEditor;
import alma.valuetypes.Frequency;

import javax.swing.JTextField;

/**
 * Accepts a frequency, in the unit chosen beside the number, between a minimum and a maximum in
 * GHz (both included).
 */
public class FrequencyVerifier extends Verifier {

	private final double minGHz;
	private final double maxGHz;

	public FrequencyVerifier(ValueUnitPairEditor editor, double minGHz, double maxGHz) {
		super(editor, editor.getInput());
		this.minGHz = minGHz;
		this.maxGHz = maxGHz;
	}

	@Override
	public Object validate(JTextField tf) throws OutOfRangeException, NumberFormatException {
		String text = tf.getText().trim();
		String unit = (String) ((ValueUnitPairEditor) bean).getUnits().getSelectedItem();
		// For example, 500 in MHz is 0.5 GHz and fails a minimum of 1.
		double ghz = Frequency.createFrequency(Double.parseDouble(text), unit).getContentInGHz();
		if (ghz < minGHz || ghz > maxGHz) {
			throw new OutOfRangeException("The frequency must be between " + minGHz + " and " + maxGHz + " GHz");
		}
		return text;
	}
}

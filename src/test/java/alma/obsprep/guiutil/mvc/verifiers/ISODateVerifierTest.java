/*
 * Checks ISODateVerifier on a text field wired to a minimal Editor and Model. Text that is
 * malformed or outside the range is refused, turned red, explained in the tooltip and never
 * reaches the model. Valid text is committed as a full ISO timestamp. A second test uses the form
 * that checks an end field against a start field.
 */
package alma.obsprep.guiutil.mvc.verifiers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class ISODateVerifierTest {

	private static final FieldID DATE = new FieldID("date");

	@Test
	void aDateFieldTakesOnlyValidDatesInItsRange() {
		List<Object> taken = new ArrayList<>();
		// The model records every value it receives, so an empty list shows that refused text was
		// never passed on.
		Model model = new Model(null) {
			@Override
			public Object update(Editor editor, FieldID fid, Object value) {
				taken.add(value);
				return value;
			}
		};
		JTextField field = new JTextField();
		Editor editor = new Editor() {
			{
				// The instance initialiser registers the field under DATE before the model and the
				// verifier are attached.
				initEvents(field, DATE);
			}

			@Override
			protected void build() {
			}
		};
		editor.setModel(model);
		// The bounds cover exactly one calendar year.
		ISODateVerifier verifier = new ISODateVerifier(editor, field, "2026-01-01 00:00:00", "2026-12-31 23:59:59");
		editor.setVerifier(field, "FOCUSLOST_VERIFIER", verifier);

		// A month of 13 is refused and the text turns red.
		field.setText("2026-13-01");
		assertFalse(verifier.verify(field));
		assertEquals(Color.RED, field.getForeground());
		// A well-formed date after the upper bound is also refused.
		field.setText("2027-02-01");
		assertFalse(verifier.verify(field));
		// A year and month alone fail the format check, and the tooltip then shows the required
		// format.
		field.setText("2021-10");
		assertFalse(verifier.verify(field));
		assertTrue(field.getToolTipText().contains("Required format"));
		// Pressing Enter on refused text must not update the model.
		field.postActionEvent();
		assertTrue(taken.isEmpty());

		// On commit the missing seconds and milliseconds are filled with zeros and a Z suffix is
		// added.
		field.setText("2026-06-15 12:30");
		field.postActionEvent();
		assertEquals(List.of("2026-06-15T12:30:00.000Z"), taken);
	}

	@Test
	void anEndDateFieldMustFollowTheStartField() {
		JTextField start = new JTextField("2026-03-01");
		JTextField end = new JTextField();
		// No editor is given here; the end field is checked against the text of the start field.
		ISODateVerifier verifier = new ISODateVerifier(null, end, start, null, false);
		end.setText("2026-02-28");
		assertFalse(verifier.verify(end));
		end.setText("2026-03-02");
		assertTrue(verifier.verify(end));
		// The start text is read again on every verify, so moving the start past the end makes the
		// same end text fail.
		start.setText("2026-04-01");
		assertFalse(verifier.verify(end));
	}
}

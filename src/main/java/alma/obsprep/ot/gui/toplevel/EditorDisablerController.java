package alma.obsprep.ot.gui.toplevel;

import java.awt.Component;
import java.awt.Container;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollBar;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

/**
 * Makes the editor of a project that may no longer be changed (a submitted one) read-only. A
 * widget keeps its state if its client property "readonly-handler" is
 * {@link #keepEnabledStateOnReadonly}, and takes the state given by
 * {@link #setEnabledOverride(JComponent, boolean)} if it has one.
 */
public class EditorDisablerController {

	public static final Object keepEnabledStateOnReadonly = "keepEnabledStateOnReadonly";

	/**
	 * Weak keys, so an override does not keep a discarded widget alive.
	 */
	private final Map<JComponent, Boolean> overrides = new WeakHashMap<JComponent, Boolean>();

	public void setEnabledOverride(JComponent component, boolean enabled) {
		overrides.put(component, enabled);
		component.setEnabled(enabled);
	}

	/**
	 * Makes the input widgets inside the container read-only.
	 */
	public void setReadonly(Container container) {
		for (Component c : container.getComponents()) {
			if (c instanceof JComponent) {
				JComponent jc = (JComponent) c;
				// An override wins over every other rule, and its state is applied again on each
				// pass.
				if (overrides.containsKey(jc)) {
					jc.setEnabled(overrides.get(jc));
					// This also skips the widget's children, which keep their state too.
					continue;
				}
				if (jc.getClientProperty("readonly-handler") == keepEnabledStateOnReadonly) {
					// Children of a kept widget are not visited either.
					continue;
				}
				// Text stays selectable; only editing is turned off.
				if (jc instanceof JTextComponent) {
					((JTextComponent) jc).setEditable(false);
				} else if (jc instanceof AbstractButton || jc instanceof JComboBox || jc instanceof JTable
						|| jc instanceof JList) {
					jc.setEnabled(false);
				}
			}
			// the buttons of a scroll bar keep scrolling
			if (c instanceof Container && !(c instanceof JScrollBar)) {
				setReadonly((Container) c);
			}
		}
	}
}

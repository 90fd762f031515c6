package alma.obsprep.guiutil;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.MouseWheelEvent;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * A scroll pane inside a scrolling editor: the mouse wheel scrolls it only while its view holds
 * the focus, otherwise the wheel scrolls the enclosing pane.
 */
public class ScrollWhenFocusedPane extends JScrollPane {

	public ScrollWhenFocusedPane() {
		super();
	}

	public ScrollWhenFocusedPane(Component view) {
		super(view);
	}

	@Override
	protected void processMouseWheelEvent(MouseWheelEvent e) {
		Component focused = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
		// isDescendingFrom is also true for the pane itself, so the wheel stays here while the
		// pane or anything inside it has focus.
		if (focused != null && SwingUtilities.isDescendingFrom(focused, this)) {
			super.processMouseWheelEvent(e);
			return;
		}
		Component parent = getParent();
		if (parent != null) {
			// The event is converted to the parent's coordinates; with no parent the wheel event
			// is dropped.
			parent.dispatchEvent(SwingUtilities.convertMouseEvent(this, e, parent));
		}
	}
}

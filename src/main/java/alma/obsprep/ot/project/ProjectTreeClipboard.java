/*
 * Gives the ProjectTree cut, copy and paste actions that act on the single selected node and pass
 * the work to the tree's transfer handler. They get the platform's menu shortcut with X, C and V
 * and replace the tree's "cut", "copy" and "paste" entries in its action map. Their enabled state
 * is worked out again on each selection change and after each action, by asking the handler
 * whether the selected node allows it.
 */
package alma.obsprep.ot.project;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.ot.actions.ActionLog;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.dnd.DnDConstants;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.tree.TreePath;

/**
 * Cut, copy and paste of the selected node of a project tree, through the tree's transfer
 * handler; they replace the tree's built-in clipboard actions.
 */
public class ProjectTreeClipboard {

	private final ProjectTree ptree;
	private final ProjectTreeTransferHandler handler;

	public final Action cut = new AbstractAction("Cut") {
		@Override
		public void actionPerformed(ActionEvent e) {
			// Cut exports as a move and copy as a copy; the handler gets the DnDConstants value
			// and decides what each means.
			export(DnDConstants.ACTION_MOVE, "Cut");
		}
	};

	public final Action copy = new AbstractAction("Copy") {
		@Override
		public void actionPerformed(ActionEvent e) {
			export(DnDConstants.ACTION_COPY, "Copy");
		}
	};

	public final Action paste = new AbstractAction("Paste") {
		@Override
		public void actionPerformed(ActionEvent e) {
			ProjectTreeNode node = selectedNode();
			// The enabled state is refreshed only on selection changes and after these actions, so
			// the handler is asked again before it imports.
			if (node != null && handler.canImportFromClipboard(node)) {
				handler.importFromClipboard(node);
				ActionLog.performed("Paste", "to", node.getUserObject());
				updateEnabled();
			}
		}
	};

	ProjectTreeClipboard(ProjectTree ptree, ProjectTreeTransferHandler handler) {
		this.ptree = ptree;
		this.handler = handler;
		cut.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_X, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()));
		copy.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()));
		paste.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_V, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()));
		ptree.getTree().getActionMap().put("cut", cut);
		ptree.getTree().getActionMap().put("copy", copy);
		ptree.getTree().getActionMap().put("paste", paste);
		// Without this listener the actions would keep the enabled state of the previous
		// selection.
		ptree.getTree().addTreeSelectionListener(e -> updateEnabled());
		// With nothing selected at construction, all three actions start disabled.
		updateEnabled();
	}

	/**
	 * action is DnDConstants.ACTION_MOVE or ACTION_COPY; name only labels the ActionLog entry.
	 */
	private void export(int action, String name) {
		ProjectTreeNode node = selectedNode();
		if (node != null && handler.canExportToClipboard(node, action)) {
			handler.exportToClipboard(node, action);
			ActionLog.performed(name, (BusinessObject) node.getUserObject());
			updateEnabled();
		}
	}

	private ProjectTreeNode selectedNode() {
		TreePath path = ptree.getTree().getSelectionPath();
		// Relies on every node of the tree model being a ProjectTreeNode, as ProjectTree builds
		// it.
		return path == null ? null : (ProjectTreeNode) path.getLastPathComponent();
	}

	/** Enables the actions that the selected node and the clipboard allow. */
	public void updateEnabled() {
		ProjectTreeNode node = selectedNode();
		cut.setEnabled(node != null && handler.canExportToClipboard(node, DnDConstants.ACTION_MOVE));
		copy.setEnabled(node != null && handler.canExportToClipboard(node, DnDConstants.ACTION_COPY));
		paste.setEnabled(node != null && handler.canImportFromClipboard(node));
	}
}

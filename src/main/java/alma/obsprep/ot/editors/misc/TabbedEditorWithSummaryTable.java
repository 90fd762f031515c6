package alma.obsprep.ot.editors.misc;

import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.models.misc.TabbedEditorModel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * An editor of a list of sub-objects: a summary table of all of them and one tab each; the
 * sub-editor shows the sub-object of the selected tab.
 */
public abstract class TabbedEditorWithSummaryTable extends Editor {

	protected final JTabbedPane tabbedPane = new JTabbedPane();
	protected Editor subEditor;
	private JTable table;
	/**
	 * No limit by default. The maximum caps the tabs shown, not the sub-objects in the model.
	 */
	private int maxNumberOfSubBO = Integer.MAX_VALUE;
	private final List<ChangeListener> changeListeners = new ArrayList<ChangeListener>();

	protected TabbedEditorWithSummaryTable() {
		tabbedPane.addChangeListener(e -> fireStateChanged());
	}

	private TabbedEditorModel getTabbedModel() {
		return (TabbedEditorModel) getModel();
	}

	public JTable getTable() {
		return table;
	}

	public void setTable(JTable table) {
		this.table = table;
	}

	public void setMaxNumberOfSubBO(int maxNumberOfSubBO) {
		this.maxNumberOfSubBO = maxNumberOfSubBO;
	}

	/** The title of the tab of the sub-object of the index. */
	protected abstract String tabTitle(int index);

	/** Enables the buttons for the number of sub-objects and the selection. */
	protected abstract void updateButtons();

	public void setTitle(int index) {
		tabbedPane.setTitleAt(index, tabTitle(index));
	}

	public void addChangeListener(ChangeListener l) {
		changeListeners.add(l);
	}

	public int getSelectedIndex() {
		return tabbedPane.getSelectedIndex();
	}

	public void setSelectedIndex(int index) {
		// Tabs are synced first so the tab of a just-added sub-object exists. An index past the
		// tab count is ignored.
		syncTabs();
		if (index < tabbedPane.getTabCount()) {
			tabbedPane.setSelectedIndex(index);
		}
	}

	/** One tab per sub-object. */
	private void syncTabs() {
		// For example, 5 sub-objects with a maximum of 3 give 3 tabs.
		int count = Math.min(getTabbedModel().getBOCount(), maxNumberOfSubBO);
		while (tabbedPane.getTabCount() > count) {
			tabbedPane.removeTabAt(tabbedPane.getTabCount() - 1);
		}
		while (tabbedPane.getTabCount() < count) {
			// Each tab holds an empty panel. The single sub-editor is moved into the selected one.
			tabbedPane.addTab("", new JPanel(new java.awt.BorderLayout()));
		}
		for (int i = 0; i < count; i++) {
			setTitle(i);
		}
	}

	/** The selection changed: the sub-editor moves to the selected tab and edits its sub-object. */
	public void fireStateChanged() {
		int index = tabbedPane.getSelectedIndex();
		if (subEditor != null && index >= 0) {
			((JPanel) tabbedPane.getComponentAt(index)).add(subEditor);
		}
		// The model also gets -1 when no tab is selected.
		getTabbedModel().selectBO(index);
		// The table can have fewer rows than tabs, so a row is selected only when it exists.
		if (table != null && index >= 0 && index < table.getRowCount()) {
			table.getSelectionModel().setSelectionInterval(index, index);
		}
		ChangeEvent e = new ChangeEvent(this);
		for (ChangeListener l : changeListeners) {
			l.stateChanged(e);
		}
		revalidate();
		repaint();
	}

	@Override
	public void modelChanged(Model source, FieldID fid, Object value) {
		// Tabs are synced before the change is passed on, so the update sees the current tab
		// count.
		syncTabs();
		super.modelChanged(source, fid, value);
	}
}

/*
 * Lets the user search the user directory with a free text and pick investigators from the result
 * table, in a modal dialog. showDialog builds the dialog and blocks in setVisible until OK or
 * Cancel disposes it, then hands back the selected list, which only the OK listener fills. Each
 * search starts from the button or from Enter in the text field and runs findUsers in a background
 * job. The job's done step re-enables the button and replaces the table model's rows with the
 * result. The OK listener reads the same model list the table displays, so a row index maps
 * directly to a user.
 */
package alma.obsprep.ot.editors.investigator;

import alma.obsprep.bo.obsproposal.Investigator;
import alma.obsprep.guiutil.mvc.widgets.IndeterminateProgressMonitor;
import alma.obsprep.ot.gui.toplevel.GuiFactory;
import alma.obsprep.ot.gui.toplevel.ObservingToolController;
import alma.obsprep.ot.gui.toplevel.ServiceHeap;
import alma.obsprep.util.GUIUtilities;
import alma.obsprep.util.job.AbstractJob;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 * Modal dialog searching the user directory by name, email or user id; the users selected when
 * OK is pressed become investigators.
 */
public class InvestigatorSearchDialog extends GuiFactory.Dialog {

	private final JTextField searchText = new JTextField(25);
	private final JButton searchButton = new JButton("Search");
	private final JButton okButton = new JButton("OK");
	private final UsersTableModel users = new UsersTableModel();
	private final JTable table = new JTable(users);
	/**
	 * Filled only by the OK listener and returned by showDialog, so it stays empty after Cancel or
	 * after closing the window.
	 */
	private final List<Investigator> selected = new ArrayList<Investigator>();

	InvestigatorSearchDialog(boolean singleSelection, String title) {
		setTitle(title);
		setModal(true);
		setName("InvestigatorSearchDialog");
		searchText.setName("InvestigatorSearchDialog.searchText");
		searchButton.setName("InvestigatorSearchDialog.searchButton");
		okButton.setName("InvestigatorSearchDialog.okButton");
		table.setName("InvestigatorSearchDialog.table");
		// With true only one row can be chosen, so OK returns at most one user.
		table.setSelectionMode(singleSelection ? ListSelectionModel.SINGLE_SELECTION
				: ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		searchButton.addActionListener(e -> search());
		searchText.addActionListener(e -> search());
		okButton.addActionListener(e -> {
			// The table has no sorter installed, so view rows equal model rows and can index
			// users.found directly. With no selection nothing is added and OK returns an empty
			// list.
			for (int row : table.getSelectedRows()) {
				selected.add(users.found.get(row));
			}
			// Disposing ends the modal setVisible in showDialog, which then returns selected.
			dispose();
		});
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> dispose());

		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
		top.add(new JLabel("Name, email or user id:"));
		top.add(searchText);
		top.add(searchButton);
		JPanel bottom = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		bottom.add(okButton);
		bottom.add(cancel);
		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		getContentPane().add(bottom, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(getOwner());
	}

	/**
	 * Shows the dialog until OK or Cancel.
	 * @return the users chosen, none if cancelled
	 */
	public static List<Investigator> showDialog(boolean singleSelection, String title) {
		InvestigatorSearchDialog d = new InvestigatorSearchDialog(singleSelection, title);
		// Blocks here because the dialog is modal, and returns only after OK, Cancel or closing
		// the window disposes it.
		d.setVisible(true);
		return d.selected;
	}

	/**
	 * Asks the user directory in the background; the progress monitor shows if that takes long.
	 */
	private void search() {
		ServiceHeap heap = ObservingToolController.getMyInstance().heap;
		// When offline no job starts, and the previous results stay in the table.
		if (!heap.getNetworkServiceHandler().isOnline()) {
			GUIUtilities.warning(null, "The user directory cannot be searched while the Observing Tool is offline.");
			return;
		}
		// The text is read on the event thread before the job starts, so anything typed during the
		// search does not change the query.
		final String text = searchText.getText();
		// Disabled so the button cannot start a second search while this one runs; done re-enables
		// it whether the lookup succeeded or failed.
		searchButton.setEnabled(false);
		AbstractJob<List<Investigator>> job = new AbstractJob<List<Investigator>>("Searching the user directory for \"" + text + "\"") {
			@Override
			protected List<Investigator> doInBackground() throws Exception {
				return heap.getUserLookup().findUsers(text);
			}

			@Override
			protected void done() {
				searchButton.setEnabled(true);
				try {
					// get returns the finished result without waiting, since done runs after the
					// background work. setFound swaps the whole row list, so a new search replaces
					// the old rows rather than adding to them.
					users.setFound(get());
				} catch (InterruptedException | ExecutionException e) {
					// An exception thrown by findUsers arrives wrapped in an ExecutionException,
					// and its cause is what gets shown.
					GUIUtilities.error(null, "The search in the user directory failed.", e.getCause());
				}
			}
		};
		new IndeterminateProgressMonitor(this, job);
		job.execute();
	}

	/** The users found: name, email, organisation and user id. */
	private static class UsersTableModel extends AbstractTableModel {

		private static final String[] COLUMNS = { "Full name", "Email", "Affiliation", "ALMA ID" };
		/**
		 * Replaced by reference in setFound, and read by row index in the OK listener.
		 */
		private List<Investigator> found = new ArrayList<Investigator>();

		void setFound(List<Investigator> found) {
			this.found = found;
			fireTableDataChanged();
		}

		@Override
		public int getRowCount() {
			return found.size();
		}

		@Override
		public int getColumnCount() {
			return COLUMNS.length;
		}

		@Override
		public String getColumnName(int column) {
			return COLUMNS[column];
		}

		@Override
		public Object getValueAt(int row, int column) {
			Investigator i = found.get(row);
			switch (column) {
			case 0:
				return i.getFullName();
			case 1:
				return i.getEMail();
			case 2:
				return i.getOrganisation();
			// Column 3, the ALMA ID, is served by the default branch.
			default:
				return i.getUserId();
			}
		}
	}
}

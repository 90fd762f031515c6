package alma.obsprep.ot.editors.investigator;

import alma.obsprep.bo.obsproposal.Investigator;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.guiutil.ScrollWhenFocusedPane;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.boEditors.FieldIDs;
import alma.obsprep.ot.gui.factory.Table;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * The table of the proposal's investigators (PI, co-PIs, co-investigators) with buttons to add
 * co-investigators and co-PIs from the user directory and to remove them. The executive of a user
 * who may choose is edited in the table, as is the proposal's reviewer.
 */
public class InvestigatorsEditor extends Editor {

	/** The executives an investigator may belong to, by the value the proposal stores. */
	public enum Executive {
		NONE("", "Not set"), NA("NA", "North America"), EU("EU", "Europe"), EA("EA", "East Asia"),
		CL("CL", "Chile"), OTHER("OTHER", "Other"), NA_EA("NA_EA", "North America / East Asia");

		private final String soValue;
		private final String label;

		Executive(String soValue, String label) {
			this.soValue = soValue;
			this.label = label;
		}

		public String getSoValue() {
			return soValue;
		}

		/** The executive stored as the value; NONE for an unknown value. */
		public static Executive fromSoValue(String soValue) {
			for (Executive e : values()) {
				// The match is exact and case-sensitive. A null value matches nothing and gives
				// NONE.
				if (e.soValue.equals(soValue)) {
					return e;
				}
			}
			return NONE;
		}

		@Override
		public String toString() {
			return label;
		}
	}

	private final InvestigatorsTableModel tableModel = new InvestigatorsTableModel();
	private Table table;

	public InvestigatorsEditor(Model model) {
		setName("InvestigatorsEditor");
		build();
		// The widgets are built before the model is attached, because update writes into
		// tableModel and table.
		setModel(model, true);
	}

	@Override
	protected void build() {
		table = new Table(tableModel);
		table.setName("InvestigatorsEditor.table");
		table.setPreferredScrollableViewportSize(new Dimension(600, 120));
		// a user of NA_EA chooses one of the two executives or both
		table.setDefaultEditor(Executive.class,
				new DefaultCellEditor(new JComboBox<Executive>(new Executive[] { Executive.NA, Executive.EA, Executive.NA_EA })));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JButton addCoIs = makeButton(FieldIDs.investigatorAddCoIsFID, "Add Co-Investigators...",
				"Add co-investigators found in the user directory");
		addCoIs.setName("InvestigatorsEditor.addCoIs");
		JButton addCoPIs = makeButton(FieldIDs.investigatorAddCoPIsFID, "Add Co-PIs...",
				"Add co-PIs found in the user directory");
		addCoPIs.setName("InvestigatorsEditor.addCoPIs");
		JButton remove = makeButton(FieldIDs.investigatorRemoveFID, "Remove",
				"Remove the selected co-investigators and co-PIs");
		remove.setName("InvestigatorsEditor.remove");
		buttons.add(addCoIs);
		buttons.add(addCoPIs);
		buttons.add(remove);
		setLayout(new BorderLayout());
		add(new ScrollWhenFocusedPane(table), BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
	}

	/**
	 * The buttons: the users chosen in the search dialog, or the selected rows, which leave the
	 * table at once.
	 */
	@Override
	public Object widgetUpdated(FieldID fid, Object value) {
		if (fid == FieldIDs.investigatorAddCoIsFID) {
			return InvestigatorSearchDialog.showDialog(false, "Add Co-Investigators");
		}
		if (fid == FieldIDs.investigatorAddCoPIsFID) {
			// Co-PIs are also picked with multiple selection.
			return InvestigatorSearchDialog.showDialog(false, "Add Co-PIs");
		}
		if (fid == FieldIDs.investigatorRemoveFID) {
			List<TableInvestigator> rows = new ArrayList<TableInvestigator>();
			for (int row : table.getSelectedRows()) {
				// View rows are converted to model rows, since the table's view order can differ
				// from the model.
				rows.add(tableModel.getUserAt(table.convertRowIndexToModel(row)));
			}
			// All selected rows go to both removals, whatever their role. The PI is not among the
			// rows passed on for co-PIs or co-investigators.
			tableModel.removeCois(rows);
			tableModel.removeCoPis(rows);
			// The removed rows are returned as the value passed on for this field.
			return rows;
		}
		return value;
	}

	@Override
	public void update(FieldID fid, Object value) {
		// Other fields, and values that are not a proposal, are ignored.
		if (fid == FieldIDs.investigatorsFID && value instanceof ObsProposal) {
			ObsProposal p = (ObsProposal) value;
			// Cleared first so a proposal published again does not show its investigators twice.
			// Rows are then added as PI, co-PIs, co-investigators.
			tableModel.clearAll();
			tableModel.setPi(p.getPrincipalInvestigator());
			tableModel.addCoPis(Arrays.<Investigator>asList(p.getCoPrincipalInvestigator()));
			tableModel.addCois(Arrays.<Investigator>asList(p.getCoInvestigator()));
		}
	}
}

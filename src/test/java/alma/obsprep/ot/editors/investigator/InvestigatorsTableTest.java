/*
 * Drives InvestigatorsEditor and its table model against a new proposal, checking the ObsProposal
 * after each step. Co-investigators found through the user lookup are added through the model once
 * each. The executive cell is editable only for some users. The reviewer tick moves between rows
 * and stores a separate Investigator. Removing the selected rows updates both the table and the
 * proposal.
 */
package alma.obsprep.ot.editors.investigator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.obsprep.bo.obsproposal.Investigator;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.ot.boEditors.FieldIDs;
import alma.obsprep.ot.editors.investigator.InvestigatorsEditor.Executive;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.ot.gui.toplevel.ObservingToolController;
import alma.obsprep.ot.models.obsproject.ObsProposalModel;
import alma.obsprep.services.userlookup.UserLookupRemote;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;

import org.junit.jupiter.api.Test;

class InvestigatorsTableTest {

	/**
	 * The column index of the executive cell.
	 */
	private static final int EXECUTIVE = 5;

	@Test
	void coInvestigatorsExecutiveAndReviewerChangeTheProposal() throws Exception {
		InitServices.init();
		ObservingToolController controller = ObservingToolController.getMyInstance();
		ObsProposal proposal = controller.newProposal().getObsProposal();
		ObsProposalModel model = new ObsProposalModel(proposal);
		InvestigatorsEditor editor = new InvestigatorsEditor(model);
		// The editor's first child is expected to be the scroll pane that wraps the table.
		JTable view = (JTable) ((JScrollPane) editor.getComponent(0)).getViewport().getView();
		InvestigatorsTableModel table = (InvestigatorsTableModel) view.getModel();

		UserLookupRemote directory = controller.heap.getUserLookup();
		// The two lookups are merged into one add, which yields two co-investigators.
		List<Investigator> found = new ArrayList<>(directory.findUsers("kwatanabe"));
		found.addAll(directory.findUsers("Li-Wei"));
		model.update(editor, FieldIDs.investigatorAddCoIsFID, found);
		assertEquals(2, proposal.getCoInvestigator().length);
		// The table has one more row than there are co-investigators; rows 1 and 2 hold them in
		// order.
		assertEquals(3, table.getRowCount());
		assertEquals("CoI", table.getValueAt(1, 0));
		assertEquals("Kenji Watanabe", table.getValueAt(1, 1));

		// the same users again are not added twice
		model.update(editor, FieldIDs.investigatorAddCoIsFID, directory.findUsers("kwatanabe"));
		assertEquals(2, proposal.getCoInvestigator().length);

		// only a user who may belong to NA or EA chooses the executive
		assertFalse(table.isCellEditable(1, EXECUTIVE));
		// Row 1's executive is fixed, while row 2's user may choose one.
		assertTrue(table.isCellEditable(2, EXECUTIVE));
		// The choice is stored as its name on the second co-investigator and reads back as the
		// enum.
		table.setValueAt(Executive.EA, 2, EXECUTIVE);
		assertEquals("EA", proposal.getCoInvestigator()[1].getAssociatedExec());
		assertEquals(Executive.EA, table.getValueAt(2, EXECUTIVE));

		// Ticking stores a reviewer with the same user id that is a different object from the
		// co-investigator.
		table.setValueAt(Boolean.TRUE, 1, InvestigatorsTableModel.REVIEWER_COLUMN);
		assertEquals("kwatanabe", proposal.getReviewer().getUserId());
		assertNotSame(proposal.getCoInvestigator()[0], proposal.getReviewer());
		List<TableModelEvent> events = new ArrayList<>();
		// The listener is added after the first tick, so the first event recorded belongs to the
		// second tick.
		table.addTableModelListener(events::add);
		table.setValueAt(Boolean.TRUE, 2, InvestigatorsTableModel.REVIEWER_COLUMN);
		assertEquals("lchen", proposal.getReviewer().getUserId());
		// the old tick goes too: the whole Reviewer column is repainted
		assertEquals(0, events.get(0).getFirstRow());
		// Rows 0 to 2 are the whole table, so the cleared tick is repainted too.
		assertEquals(2, events.get(0).getLastRow());
		assertEquals(Boolean.FALSE, table.getValueAt(1, InvestigatorsTableModel.REVIEWER_COLUMN));
		assertEquals(Boolean.TRUE, table.getValueAt(2, InvestigatorsTableModel.REVIEWER_COLUMN));

		// Remove takes the selected rows out of the table and the proposal
		view.setRowSelectionInterval(1, 1);
		// Remove acts on the view's current selection, here row 1.
		model.getController().widgetUpdated(editor, FieldIDs.investigatorRemoveFID, null);
		assertEquals(1, proposal.getCoInvestigator().length);
		assertEquals("lchen", proposal.getCoInvestigator()[0].getUserId());
		assertEquals(2, table.getRowCount());
		// Removing another row leaves the reviewer in place.
		assertEquals("lchen", proposal.getReviewer().getUserId());

		// removing the reviewer's row clears the reviewer
		view.setRowSelectionInterval(1, 1);
		// Row 1 now holds the reviewer's co-investigator.
		model.getController().widgetUpdated(editor, FieldIDs.investigatorRemoveFID, null);
		assertNull(proposal.getReviewer());
	}
}

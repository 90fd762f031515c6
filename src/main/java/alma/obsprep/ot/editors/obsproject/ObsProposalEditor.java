/*
 * Builds the proposal form: a title field, a proposal-type combo box, an abstract area, a PI
 * summary and an investigators group. Each field is tied to the shared proposal model by a
 * FieldID. The constructor creates the two sub-editors and registers them as sub-views before
 * build(). build() reaches addComponents(), which places those sub-editors into the layout.
 */
package alma.obsprep.ot.editors.obsproject;

import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.guiutil.mvc.widgets.OTComboBox;
import alma.obsprep.guiutil.mvc.widgets.OTTextArea;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.boEditors.FieldIDs;
import alma.obsprep.ot.editors.investigator.InvestigatorsEditor;
import alma.obsprep.ot.editors.investigator.PiSummaryEditor;
import alma.obsprep.ot.gui.toplevel.ObservingToolController;
import alma.obsprep.ot.models.obsproject.ObsProposalModel;

import java.awt.GridBagConstraints;

import javax.swing.JTextField;

/**
 * Editor of the proposal: title, proposal type, abstract, the PI and the other investigators.
 */
public class ObsProposalEditor extends EditorWithGridBagLayout {

	private final PiSummaryEditor piSummaryEditor;
	private final InvestigatorsEditor investigatorsEditor;

	public ObsProposalEditor(ObsProposalModel model) {
		setName("ObsProposalEditor");
		setModel(model);
		// Both sub-editors must exist before build(), because addComponents() adds them to the
		// layout. If they were created later, null components would be added.
		piSummaryEditor = new PiSummaryEditor(model, ObservingToolController.getMyInstance());
		investigatorsEditor = new InvestigatorsEditor(model);
		registerSubView(piSummaryEditor);
		registerSubView(investigatorsEditor);
		build();
		// Publishing after build() means every widget wired in addComponents is already listening
		// when the model sends its current values.
		model.publish();
	}

	@Override
	protected void build() {
		build("Proposal");
	}

	@Override
	protected void addComponents(String title) {
		JTextField titleField = makeTextField(FieldIDs.proposalTitleFID, true, "The title of the proposal, which names the project");
		titleField.setName("ObsProposalEditor.title");
		addLabeledComponent(this, layout, constraints, "Title", titleField);

		// The choices are fixed to the three proposal types. initEvents ties changes of the
		// selection to proposalTypeFID.
		OTComboBox type = new OTComboBox(new String[] { ObsProposal.PROPOSALTYPE_REGULAR,
				ObsProposal.PROPOSALTYPE_LARGE, ObsProposal.PROPOSALTYPE_VLBI });
		type.setName("ObsProposalEditor.type");
		type.setToolTipText("The kind of proposal");
		initEvents(type, FieldIDs.proposalTypeFID);
		addLabeledComponent(this, layout, constraints, "Proposal type", type);

		OTTextArea abstractArea = new OTTextArea("Abstract", true, "The abstract of the proposal");
		abstractArea.setName("ObsProposalEditor.abstract");
		abstractArea.setPreferredSize(400, 120);
		initEvents(abstractArea, FieldIDs.proposalAbstractFID);
		addLabeledComponent(this, layout, constraints, "Abstract", abstractArea);

		addLabeledComponent(this, layout, constraints, "PI", piSummaryEditor);

		// The investigators group is added last with fill BOTH and both weights 1, so it takes all
		// spare space when the editor grows. These settings stay on the shared constraints for
		// anything added after it.
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx = 1;
		constraints.weighty = 1;
		addNonCollapsingGroup(investigatorsEditor, "Investigators");
	}
}

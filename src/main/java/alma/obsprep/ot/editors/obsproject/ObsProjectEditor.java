/*
 * Shows the project's name, its version and the PI's user id as labelled text fields under a
 * Project heading. The constructor sets the model, builds the fields and then publishes the model,
 * in the same order as the other editors here.
 */
package alma.obsprep.ot.editors.obsproject;

import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.boEditors.FieldIDs;
import alma.obsprep.ot.models.obsproject.ObsProjectModel;

import javax.swing.JTextField;

/**
 * Editor of the project: its name and version, and the PI chosen on the proposal.
 */
public class ObsProjectEditor extends EditorWithGridBagLayout {

	public ObsProjectEditor(ObsProjectModel model) {
		setName("ObsProjectEditor");
		setModel(model);
		build();
		model.publish();
	}

	@Override
	protected void build() {
		build("Project");
	}

	@Override
	protected void addComponents(String title) {
		// The tooltip ties the project name to the title of its proposal.
		JTextField name = makeTextField(FieldIDs.projectNameFID, true, "The name of the project, which is the title of its proposal");
		name.setName("ObsProjectEditor.name");
		addLabeledComponent(this, layout, constraints, "Project Name", name);

		JTextField version = makeTextField(FieldIDs.projectVersionFID, true, "The version of the project");
		version.setName("ObsProjectEditor.version");
		addLabeledComponent(this, layout, constraints, "Project Version", version);

		// Unlike the name and version fields, this one passes false to makeTextField. Its tooltip
		// sends the user to Select PI... on the proposal to choose the PI.
		JTextField pi = makeTextField(FieldIDs.projectPiFID, false, "The user id of the PI, chosen with Select PI... on the proposal");
		pi.setName("ObsProjectEditor.pi");
		addLabeledComponent(this, layout, constraints, "Principal Investigator", pi);
	}
}

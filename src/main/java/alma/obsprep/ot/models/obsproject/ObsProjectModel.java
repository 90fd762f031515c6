package alma.obsprep.ot.models.obsproject;

import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.boEditors.FieldIDs;

/**
 * Model of a project: its name (the title of its proposal), version and PI.
 */
public class ObsProjectModel extends Model {

	public ObsProjectModel(ObsProject project) {
		super(project);
	}

	private ObsProject getObsProject() {
		return (ObsProject) getDocument();
	}

	@Override
	public void publish() {
		ObsProject p = getObsProject();
		if (p == null) {
			return;
		}
		publish(FieldIDs.projectNameFID, p.getProjectName());
		publish(FieldIDs.projectVersionFID, p.getVersion());
		publish(FieldIDs.projectPiFID, p.getPI());
	}

	/** The PI is chosen on the proposal, so only the name and version are taken. */
	@Override
	public Object update(Editor editor, FieldID fid, Object value) {
		ObsProject p = getObsProject();
		if (p == null) {
			return value;
		}
		// Field ids are compared by identity.
		if (fid == FieldIDs.projectNameFID) {
			p.setProjectName((String) value);
			// The proposal title mirrors the project name; ObsProposalModel keeps the reverse in
			// step.
			if (p.getObsProposal() != null) {
				p.getObsProposal().setTitle((String) value);
			}
		} else if (fid == FieldIDs.projectVersionFID) {
			p.setVersion((String) value);
		}
		return value;
	}
}

/*
 * Edits an ObsProposal and keeps its project in step: a new title also renames the project, and a
 * new PI also sets the project's PI user id. update handles the title, type and abstract fields
 * and the investigator table's set-PI, add and remove actions. After each investigator change it
 * republishes the proposal to the investigators field. projectOf turns an UnknownEntityException
 * into null, so a proposal without a project is edited on its own.
 */
package alma.obsprep.ot.models.obsproject;

import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproposal.Investigator;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.boEditors.FieldIDs;
import alma.obsprep.ot.editors.investigator.TableInvestigator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Model of a proposal: its title (which names the project), type, abstract, PI and
 * co-investigators.
 */
public class ObsProposalModel extends Model {

	public ObsProposalModel(ObsProposal proposal) {
		super(proposal);
	}

	private ObsProposal getObsProposal() {
		return (ObsProposal) getDocument();
	}

	/** The project of the proposal, or null for a proposal on its own. */
	private static ObsProject projectOf(ObsProposal p) {
		// An UnknownEntityException from the lookup counts as having no project.
		try {
			return p.getObsProject();
		} catch (UnknownEntityException e) {
			return null;
		}
	}

	public Investigator getPrincipalInvestigator() {
		return getObsProposal().getPrincipalInvestigator();
	}

	/** The co-investigators and co-PIs. */
	public List<Investigator> getCoInvestigators() {
		// A new list with the co-investigators first, then the co-PIs; changing it leaves the
		// proposal as it is.
		List<Investigator> list = new ArrayList<Investigator>(Arrays.asList(getObsProposal().getCoInvestigator()));
		list.addAll(Arrays.asList(getObsProposal().getCoPrincipalInvestigator()));
		return list;
	}

	@Override
	public void publish() {
		ObsProposal p = getObsProposal();
		if (p == null) {
			return;
		}
		publish(FieldIDs.proposalTitleFID, p.getTitle());
		publish(FieldIDs.proposalTypeFID, p.getProposalType());
		publish(FieldIDs.proposalAbstractFID, p.getAbstractText());
		publish(FieldIDs.investigatorSetPiFID, p.getPrincipalInvestigator());
		publish(FieldIDs.investigatorsFID, p);
	}

	/**
	 * Investigators already on the proposal are not added again; the investigators are
	 * republished after each change of them.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public Object update(Editor editor, FieldID fid, Object value) {
		ObsProposal p = getObsProposal();
		if (p == null) {
			return value;
		}
		if (fid == FieldIDs.proposalTitleFID) {
			p.setTitle((String) value);
			ObsProject project = projectOf(p);
			if (project != null) {
				project.setProjectName((String) value);
			}
		} else if (fid == FieldIDs.proposalTypeFID) {
			p.setProposalType((String) value);
		} else if (fid == FieldIDs.proposalAbstractFID) {
			p.setAbstractText((String) value);
		} else if (fid == FieldIDs.investigatorSetPiFID) {
			Investigator pi = (Investigator) value;
			p.setPrincipalInvestigator(pi);
			ObsProject project = projectOf(p);
			if (project != null) {
				// The value must be a non-null Investigator here, since its user id is read.
				project.setPI(pi.getUserId());
			}
			publish(FieldIDs.investigatorsFID, p);
		} else if (fid == FieldIDs.investigatorAddCoIsFID || fid == FieldIDs.investigatorAddCoPIsFID) {
			for (Investigator i : (List<Investigator>) value) {
				// Skips anyone who is already a co-investigator or co-PI, and skips the PI.
				// getCoInvestigators is rebuilt on each pass, so an investigator listed twice in
				// the value is added only once.
				if (!getCoInvestigators().contains(i) && !i.equals(p.getPrincipalInvestigator())) {
					if (fid == FieldIDs.investigatorAddCoIsFID) {
						p.addCoInvestigator(i);
					} else {
						p.addCoPrincipalInvestigator(i);
					}
				}
			}
			publish(FieldIDs.investigatorsFID, p);
		} else if (fid == FieldIDs.investigatorRemoveFID) {
			for (TableInvestigator row : (List<TableInvestigator>) value) {
				// Rows of any other user type, such as the PI's row, are left in place.
				if (row.getUserType() == TableInvestigator.USER_TYPE.COI) {
					p.removeCoInvestigator(row.getInvestigator());
				} else if (row.getUserType() == TableInvestigator.USER_TYPE.COPI) {
					p.removeCoPrincipalInvestigator(row.getInvestigator());
				}
			}
			publish(FieldIDs.investigatorsFID, p);
		}
		return value;
	}
}

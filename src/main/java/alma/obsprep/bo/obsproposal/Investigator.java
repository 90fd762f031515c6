package alma.obsprep.bo.obsproposal;

import alma.hla.runtime.obsprep.bo.BusinessObject;

/** A person taking part in a proposal, with the executive the person belongs to. */
public class Investigator extends BusinessObject {

	private String userId;
	private String fullName;
	private String eMail;
	private String organisation;
	private String associatedExec;

	public static Investigator createInvestigator() {
		Investigator i = new Investigator();
		i.initAsNew();
		return i;
	}

	@Override
	protected void initAsNew() {
		super.initAsNew();
		userId = "";
		fullName = "";
		eMail = "";
		organisation = "";
		associatedExec = "";
	}

	@Override
	public String getName() {
		return fullName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getEMail() {
		return eMail;
	}

	public void setEMail(String eMail) {
		this.eMail = eMail;
	}

	public String getOrganisation() {
		return organisation;
	}

	public void setOrganisation(String organisation) {
		this.organisation = organisation;
	}

	public String getAssociatedExec() {
		return associatedExec;
	}

	public void setAssociatedExec(String associatedExec) {
		this.associatedExec = associatedExec;
	}
}

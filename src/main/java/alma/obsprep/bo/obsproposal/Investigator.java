package alma.obsprep.bo.obsproposal;

import alma.hla.runtime.obsprep.bo.BusinessObject;

/** A person taking part in a proposal, with the executive the person belongs to. */
public class Investigator extends BusinessObject {

	/** The allowed executive of a user who may choose either NA or EA. */
	public static final String ALLOWEDEXEC_NA_EA = "NA_EA";

	private String userId;
	private String fullName;
	private String eMail;
	private String organisation;
	private String associatedExec;
	private String allowedExec;
	private String telephone;
	private String mobile;
	private int index;
	private boolean verfiedUser;
	private boolean reviewer;

	public static Investigator createInvestigator() {
		Investigator i = new Investigator();
		i.initAsNew();
		return i;
	}

	@Override
	protected void initAsNew() {
		super.initAsNew();
		// Every text starts empty, never null: equals and hashCode read userId without a null
		// check, and an empty associatedExec sends AllToPiStrategy to OTHER.
		userId = "";
		fullName = "";
		eMail = "";
		organisation = "";
		associatedExec = "";
		allowedExec = "";
		telephone = "";
		mobile = "";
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

	/** Investigators are the same user when their user ids are; an entry without a user id equals only itself. */
	@Override
	public boolean equals(Object o) {
		// Because of this, List.remove and contains on investigator lists match by user id, so
		// another object with the same user id counts as this one.
		return o == this || (o instanceof Investigator && !userId.isEmpty() && ((Investigator) o).userId.equals(userId));
	}

	@Override
	public int hashCode() {
		// Consistent with equals: all entries without a user id share one hash but equal only
		// themselves.
		return userId.hashCode();
	}

	/** The executive(s) the user may belong to, as registered in the user directory. */
	public String getAllowedExec() {
		return allowedExec;
	}

	public void setAllowedExec(String allowedExec) {
		this.allowedExec = allowedExec;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/** Whether the entry is a user found in the user directory, unchanged since. */
	public boolean getVerfiedUser() {
		return verfiedUser;
	}

	public void setVerfiedUser(boolean verfiedUser) {
		this.verfiedUser = verfiedUser;
	}

	public boolean isReviewer() {
		return reviewer;
	}

	public void setReviewer(boolean reviewer) {
		this.reviewer = reviewer;
	}
}

/*
 * Wraps an Investigator together with its table role, fixed at construction. Every accessor except
 * getUserType delegates to the wrapped object, so changes made through a table row land directly
 * in that Investigator.
 */
package alma.obsprep.ot.editors.investigator;

import alma.obsprep.bo.obsproposal.Investigator;

public class TableInvestigator {

	public static enum USER_TYPE {PI, COPI, COI};

	private final USER_TYPE userType;
	private final Investigator investigator;
	
	/**
	 * No null check: with a null investigator, every accessor except getUserType throws
	 * NullPointerException.
	 */
	public TableInvestigator(Investigator i, USER_TYPE userType) {
		this.investigator = i;
		this.userType = userType;
	}

	/**
	 * Reads the allowed-exec value, which the table model uses to decide whether the executive
	 * cell is editable.
	 */
	public String getAssociatedArc() {
		return investigator.getAllowedExec();
	}
	public String getAssociatedExec() {
		return investigator.getAssociatedExec();
	}
	public String getEMail() {
		return investigator.getEMail();
	}
	public String getFullName() {
		return investigator.getFullName();
	}
	public int getIndex() {
		return investigator.getIndex();
	}
	public Investigator getInvestigator() {
		return investigator;
	}
	public String getMobile() {
		return investigator.getMobile();
	}
	public String getName() {
		return investigator.getName();
	}
	public String getOrganisation() {
		return investigator.getOrganisation();
	}
	public String getTelephone() {
		return investigator.getTelephone();
	}
	public String getUserId() {
		return investigator.getUserId();
	}
	public USER_TYPE getUserType() {
		return userType;
	}
	public boolean getVerifiedUser() {
		return investigator.getVerfiedUser();
	}
	public void setAssociatedArc(String allowedExec) throws IllegalArgumentException { 
		investigator.setAllowedExec( allowedExec );
	}
	public void setAssociatedExec(String associatedExec)  throws IllegalArgumentException  {
		investigator.setAssociatedExec( associatedExec );
	}
	public void setEmail(String email) {
		investigator.setEMail( email );
	}
	public void setFullName(String fullName) {
		investigator.setFullName( fullName );
	}
	public void setIndex(int index) {
		investigator.setIndex( index );
	}
	public void setMobile(String mobile) {
		investigator.setMobile( mobile );
	}
	public void setOrganisation(String organisation) {
		investigator.setOrganisation( organisation );
	}
	public void setTelephone(String telephone) {
		investigator.setTelephone( telephone );
	}
	public void setUserId(String userId) {
		investigator.setUserId( userId );
	}
	public void setVerifiedUser(boolean verifiedUser) {
		investigator.setVerfiedUser( verifiedUser );
	}

	/**
	 * Sets the investigator's own reviewer flag, which is separate from the proposal-level
	 * reviewer that the table model reads and writes.
	 */
	public void setReviewer(boolean bool) {
		investigator.setReviewer(bool);
	}

	public boolean getReviewer() {
		return investigator.isReviewer();
	}
}

package alma.obsprep.bo.obsproject;

import alma.hla.runtime.obsprep.bo.BusinessObject;

/** The proposer's justification of one technical choice of a goal. */
public class TechnicalJustification extends BusinessObject {

	/**
	 * Stays null until set; only the text gets a default.
	 */
	private String justificationKey;
	private String justification;

	public static TechnicalJustification createTechnicalJustification() {
		TechnicalJustification t = new TechnicalJustification();
		t.initAsNew();
		return t;
	}

	@Override
	protected void initAsNew() {
		super.initAsNew();
		// The text starts empty rather than null, so readers can use it without a null check.
		justification = "";
	}

	public String getJustificationText() {
		return justification;
	}

	public void setJustificationText(String justification) {
		this.justification = justification;
	}

	/** The section of the technical justification page this text belongs to. */
	public String getJustificationKey() {
		return justificationKey;
	}

	public void setJustificationKey(String justificationKey) {
		this.justificationKey = justificationKey;
	}
}

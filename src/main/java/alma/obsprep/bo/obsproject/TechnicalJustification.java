package alma.obsprep.bo.obsproject;

import alma.hla.runtime.obsprep.bo.BusinessObject;

/** The proposer's justification of one technical choice of a goal. */
public class TechnicalJustification extends BusinessObject {

	private String justification;

	public static TechnicalJustification createTechnicalJustification() {
		TechnicalJustification t = new TechnicalJustification();
		t.initAsNew();
		return t;
	}

	@Override
	protected void initAsNew() {
		super.initAsNew();
		justification = "";
	}

	public String getJustification() {
		return justification;
	}

	public void setJustification(String justification) {
		this.justification = justification;
	}
}

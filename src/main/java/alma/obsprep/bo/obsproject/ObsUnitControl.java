package alma.obsprep.bo.obsproject;

import alma.hla.runtime.obsprep.bo.BusinessObject;

/** How an ObsUnitSet is to be observed: the array it asks for. */
public class ObsUnitControl extends BusinessObject {

	private String arrayRequested;

	public static ObsUnitControl createObsUnitControl() {
		ObsUnitControl c = new ObsUnitControl();
		c.initAsNew();
		return c;
	}

	public String getArrayRequested() {
		return arrayRequested;
	}

	public void setArrayRequested(String arrayRequested) {
		this.arrayRequested = arrayRequested;
	}
}

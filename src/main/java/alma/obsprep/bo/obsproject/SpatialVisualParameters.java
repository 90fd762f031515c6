package alma.obsprep.bo.obsproject;

import alma.hla.runtime.obsprep.bo.BusinessObject;

/**
 * What the sky view of a target shows it in: the document (e.g. the science goal) whose fields and
 * frequency set the view.
 */
public class SpatialVisualParameters {

	private BusinessObject contextDocument;

	public void setContextDocument(BusinessObject contextDocument) {
		// Set only: this class gives no way to read the document back.
		this.contextDocument = contextDocument;
	}
}

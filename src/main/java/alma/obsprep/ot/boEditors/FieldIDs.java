package alma.obsprep.ot.boEditors;

import alma.obsprep.guiutil.mvc.FieldID;

/**
 * Fields shared by the editors of the business objects.
 */
public final class FieldIDs {

	private FieldIDs() {
	}

	public static final FieldID investigatorSetPiFID = new FieldID("Investigator.setPi");
}

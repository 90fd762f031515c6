/*
 * Holds the field keys that the business-object editors and their models share. FieldID does not
 * override equals, so a model and an editor match a field only when both use the same constant
 * from here. The name string is used by toString alone.
 */
package alma.obsprep.ot.boEditors;

import alma.obsprep.guiutil.mvc.FieldID;

/**
 * Fields shared by the editors of the business objects.
 */
public final class FieldIDs {

	/**
	 * No instances; only the static constants are used.
	 */
	private FieldIDs() {
	}

	public static final FieldID investigatorSetPiFID = new FieldID("Investigator.setPi");
	/** The proposal whose investigators are shown. */
	public static final FieldID investigatorsFID = new FieldID("Investigator.all");
	public static final FieldID investigatorAddCoIsFID = new FieldID("Investigator.addCoIs");
	public static final FieldID investigatorAddCoPIsFID = new FieldID("Investigator.addCoPIs");
	public static final FieldID investigatorRemoveFID = new FieldID("Investigator.remove");
	/**
	 * A new FieldID built with the same name would match none of these.
	 */
	public static final FieldID proposalTitleFID = new FieldID("ObsProposal.title");
	public static final FieldID proposalTypeFID = new FieldID("ObsProposal.type");
	public static final FieldID proposalAbstractFID = new FieldID("ObsProposal.abstract");
	public static final FieldID projectNameFID = new FieldID("ObsProject.name");
	public static final FieldID projectVersionFID = new FieldID("ObsProject.version");
	public static final FieldID projectPiFID = new FieldID("ObsProject.pi");
}

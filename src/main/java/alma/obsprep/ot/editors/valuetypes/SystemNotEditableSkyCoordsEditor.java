package alma.obsprep.ot.editors.valuetypes;

import alma.obsprep.ot.models.valuetypes.SkyCoordsModel;

/**
 * An absolute position whose coordinate system is shown but kept as it is.
 */
public class SystemNotEditableSkyCoordsEditor extends SkyCoordsEditor {

	public SystemNotEditableSkyCoordsEditor(SkyCoordsModel model) {
		super(model);
	}

	@Override
	protected boolean isSystemEditable() {
		// Runs during the superclass constructor, before this class's fields are set.
		return false;
	}
}

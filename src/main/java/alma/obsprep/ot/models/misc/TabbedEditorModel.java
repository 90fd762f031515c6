package alma.obsprep.ot.models.misc;

import alma.obsprep.guiutil.mvc.Model;

/**
 * Model of a business object with a list of sub-objects shown as tabs; the sub-model edits the
 * sub-object of the selected tab.
 */
public abstract class TabbedEditorModel extends Model {

	private final Model subModel;

	protected TabbedEditorModel(Object document, Model subModel) {
		super(document);
		this.subModel = subModel;
	}

	public Model getSubModel() {
		return subModel;
	}

	public abstract int getBOCount();

	public abstract Object getBO(int index);

	/** Adds a new sub-object at the index (or at the end where the list has no order). */
	public abstract Object newBO(int index);

	public abstract void deleteBO(Object bo);

	/** Lets the sub-model edit the sub-object of the index, or nothing for -1. */
	public void selectBO(int index) {
		// Any index outside 0 to getBOCount()-1, such as -1, clears the sub-model's document.
		subModel.setDocument(index >= 0 && index < getBOCount() ? getBO(index) : null);
	}
}

package alma.obsprep.guiutil.mvc;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a document (usually a business object) for its editors. The model publishes the
 * document's values field by field to its subscribers, and takes the values that an editor sends
 * back through the model's controller in {@link #update(Editor, FieldID, Object)}.
 * <p>
 * Sub-models edit parts of the document; they are registered so that the default
 * {@link #publish()} reaches them too.
 */
public class Model {

	protected Object document;

	/**
	 * Each subscriber is held once, compared by equals, because subscribe skips one already
	 * present.
	 */
	private final List<ModelChangeSubscriber> subscribers = new ArrayList<ModelChangeSubscriber>();
	private final List<Model> subModels = new ArrayList<Model>();
	private final Controller controller = new Controller();

	public Model(Object document) {
		this.document = document;
	}

	public Object getDocument() {
		return document;
	}

	/**
	 * Sets the document without publishing it.
	 */
	public void setonlyDocument(Object document) {
		this.document = document;
	}

	/**
	 * Sets the document, hands it to the sub-models and publishes it.
	 */
	public void setDocument(Object document) {
		// The document is set before the sub-models get it and before publishing, so every
		// published value comes from the new document.
		setonlyDocument(document);
		setDocumentToSubModels(document);
		publish();
	}

	/**
	 * Hook for models whose sub-models edit parts of the document.
	 */
	protected void setDocumentToSubModels(Object document) {
	}

	/**
	 * Publishes all values of the document; by default those of the sub-models.
	 */
	public void publish() {
		// By default only the sub-models publish; a subclass that has fields of its own publishes
		// them itself.
		for (Model m : getSubModels()) {
			m.publish();
		}
	}

	/**
	 * Tells every subscriber the new value of one field.
	 */
	public void publish(FieldID fid, Object value) {
		// A copy, so subscribers may subscribe or unsubscribe while being told.
		for (ModelChangeSubscriber s : new ArrayList<ModelChangeSubscriber>(subscribers)) {
			s.modelChanged(this, fid, value);
		}
	}

	/**
	 * Takes a value an editor changed. The value returned is handed back to that editor as the
	 * field's new value; by default the value is taken as it is.
	 */
	public Object update(Editor editor, FieldID fid, Object value) {
		return value;
	}

	public void subscribe(ModelChangeSubscriber subscriber) {
		if (!subscribers.contains(subscriber)) {
			subscribers.add(subscriber);
		}
	}

	public void unsubscribe(ModelChangeSubscriber subscriber) {
		// Removing a subscriber that is not subscribed changes nothing.
		subscribers.remove(subscriber);
	}

	public void registerSubModel(Model model) {
		// No duplicate check: a sub-model registered twice publishes twice.
		subModels.add(model);
	}

	public List<Model> getSubModels() {
		return subModels;
	}

	public Controller getController() {
		return controller;
	}

	/**
	 * Carries changes between a model and its editors.
	 */
	public class Controller {

		/**
		 * A widget of the editor changed: the editor may first replace the value, the model
		 * takes it, and the editor is shown the value the model returns.
		 */
		public void widgetUpdated(Editor editor, FieldID fid, Object value) {
			if (editor.isShowingModelValues()) {
				// the widget changed because a published value was being shown
				return;
			}
			// The editor may replace the value before the model sees it, and the model's result
			// goes back only to this editor, not to the other subscribers.
			Object editorValue = editor.widgetUpdated(fid, value);
			Object result = update(editor, fid, editorValue);
			editor.modelChanged(Model.this, fid, result);
		}

		/**
		 * Publishes a change, e.g. one of a sub-model, to this model's subscribers.
		 */
		public void modelChanged(FieldID fid, Object value) {
			// The source the subscribers see is this model, even when the change came from a
			// sub-model.
			publish(fid, value);
		}
	}
}

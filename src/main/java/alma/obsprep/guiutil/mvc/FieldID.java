package alma.obsprep.guiutil.mvc;

/**
 * Names one value that a model publishes to its editors and that an editor sends back to its
 * model. Each field has one FieldID object, so identity decides equality.
 */
public class FieldID {

	/**
	 * Used only by toString; equals and hashCode stay those of Object, so two FieldIDs with the
	 * same name are different fields.
	 */
	private final String name;

	public FieldID(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}

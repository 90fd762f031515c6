package alma.obsprep.ot.gui.toplevel;

/**
 * Names one kind of message box, so that the user can have it answered automatically.
 */
public class DialogId implements Comparable<DialogId> {

	private final String id;
	private final String description;

	public DialogId(String id) {
		// The id doubles as the description.
		this(id, id);
	}

	public DialogId(String id, String description) {
		this.id = id;
		this.description = description;
	}

	public String getId() {
		return id;
	}

	public String getDescription() {
		return description;
	}

	@Override
	public int compareTo(DialogId o) {
		// Ordering, equality and hash use only the id, so two DialogIds differing only in
		// description are equal.
		return id.compareTo(o.id);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof DialogId && ((DialogId) o).id.equals(id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}
}

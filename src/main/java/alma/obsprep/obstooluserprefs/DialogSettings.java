package alma.obsprep.obstooluserprefs;

/**
 * User preference for one kind of message box: whether it is suppressed and which answer it then
 * gives.
 */
public class DialogSettings {

	private String dialogId;
	private String description;
	private boolean suppress;
	/**
	 * The answer the box gives in the user's place while suppress is true; it is zero until set.
	 */
	private int autoanswer;

	public void setDialogId(String dialogId) {
		this.dialogId = dialogId;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean getSuppress() {
		return suppress;
	}

	public void setSuppress(boolean suppress) {
		this.suppress = suppress;
	}

	public int getAutoanswer() {
		return autoanswer;
	}

	public void setAutoanswer(int autoanswer) {
		this.autoanswer = autoanswer;
	}
}

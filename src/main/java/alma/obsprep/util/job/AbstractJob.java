package alma.obsprep.util.job;

import javax.swing.SwingWorker;

/**
 * A long task run off the event thread, described for the user (e.g. in a progress monitor).
 */
public abstract class AbstractJob<T> extends SwingWorker<T, Void> {

	/**
	 * Set once at construction. A SwingWorker runs only once, so each run needs a new job.
	 */
	public final Info info;

	protected AbstractJob(String description) {
		this.info = new Info(description);
	}

	/**
	 * What the user is told about the job.
	 */
	public static class Info {

		public final String description;

		public Info(String description) {
			this.description = description;
		}
	}
}

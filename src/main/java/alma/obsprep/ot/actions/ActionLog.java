package alma.obsprep.ot.actions;

import alma.hla.runtime.obsprep.util.Log;

/**
 * Writes the actions the user performed on the project to the log.
 */
public final class ActionLog {

	private ActionLog() {
	}

	/**
	 * Logs the action and what it was done with, e.g. "DnD MOVE Science Goal 1 to Science Goals".
	 */
	public static void performed(String action, Object... details) {
		StringBuilder sb = new StringBuilder("User action: ").append(action);
		for (Object d : details) {
			// Each detail is joined with a space through append(Object), so a null detail logs as
			// "null".
			sb.append(' ').append(d);
		}
		Log.logger(ActionLog.class).info(sb.toString());
	}
}

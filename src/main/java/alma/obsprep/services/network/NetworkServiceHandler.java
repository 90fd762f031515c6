package alma.obsprep.services.network;

/**
 * Whether the program uses the observatory's network services; it starts offline and goes online
 * once the main window is up.
 */
public class NetworkServiceHandler {

	/**
	 * Volatile so that the switch made on one thread is seen on every other; nothing shown here
	 * ever sets it back to offline.
	 */
	private volatile boolean online;

	public void goOnline() {
		online = true;
	}

	public boolean isOnline() {
		return online;
	}
}

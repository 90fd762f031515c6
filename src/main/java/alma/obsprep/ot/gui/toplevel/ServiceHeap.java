/*
 * Holds the service clients shared across the program: a network handler made once with this
 * object, and a user lookup client that callers supply later.
 */
package alma.obsprep.ot.gui.toplevel;

import alma.obsprep.services.network.NetworkServiceHandler;
import alma.obsprep.services.userlookup.UserLookupRemote;

/**
 * The clients of the observatory's services that the program uses.
 */
public class ServiceHeap {

	private final NetworkServiceHandler networkServiceHandler = new NetworkServiceHandler();
	/**
	 * Null until setUserLookup is called.
	 */
	private UserLookupRemote userLookup;

	public NetworkServiceHandler getNetworkServiceHandler() {
		return networkServiceHandler;
	}

	public UserLookupRemote getUserLookup() {
		return userLookup;
	}

	public void setUserLookup(UserLookupRemote userLookup) {
		this.userLookup = userLookup;
	}
}

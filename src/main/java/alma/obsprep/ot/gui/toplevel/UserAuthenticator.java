package alma.obsprep.ot.gui.toplevel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The sign-in of the user to the observatory's services; listeners hear when it changes.
 */
public class UserAuthenticator {

	/** Told when the user signs in or out. */
	public interface UserAuthenticationSettingsChangeListener {
		void userAuthenticationSettingsChanged(UserAuthenticator userAuthenticator);
	}

	private final List<UserAuthenticationSettingsChangeListener> listeners =
			new CopyOnWriteArrayList<UserAuthenticationSettingsChangeListener>();

	public void addChangeListener(UserAuthenticationSettingsChangeListener listener) {
		listeners.add(listener);
	}
}

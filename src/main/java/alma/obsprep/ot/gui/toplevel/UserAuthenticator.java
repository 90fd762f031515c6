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

	/**
	 * Listeners can be added from any thread, and iterating the list works on a snapshot that
	 * later additions don't disturb.
	 */
	private final List<UserAuthenticationSettingsChangeListener> listeners =
			new CopyOnWriteArrayList<UserAuthenticationSettingsChangeListener>();

	/** The user id the user signs in with (user property ot.username); empty if none is set. */
	public String getUsername() {
		String name = InitServices.getPropertyHandler().getProperty("ot.username");
		// An unset property gives ""; surrounding whitespace is dropped.
		return name == null ? "" : name.trim();
	}

	public void addChangeListener(UserAuthenticationSettingsChangeListener listener) {
		listeners.add(listener);
	}
}

// Stand-in for the observatory's role directory service (the sign-in service that tells the
// roles of the signed-in user). Here the roles are named, comma separated, in the property
// ot.roles, and the operations they allow in ot.operations; signing in needs only the user id
// of the user's properties (ot.username), there is no server and no password.
package alma.obsprep.services.network.roledirectory;

import alma.obsprep.ot.gui.toplevel.UserAuthenticator;
import alma.obsprep.roledirectory.RoleDirectory;

import java.io.IOException;
import java.util.Arrays;

public class RoleDirectoryService extends RoleDirectory {

    /** Told when a user has signed in. */
    public interface UserAuthenticatesListener {
        void userHasAuthenticated();
    }

    private final UserAuthenticator userAuthenticator;

    public RoleDirectoryService(UserAuthenticator userAuthenticator) {
        super(System.getProperty("ot.operations"));
        this.userAuthenticator = userAuthenticator;
    }

    /** Signs the user in, for the reason given; fails if no user id is set. */
    public void ensureLoggedIn(String reason) throws IOException {
        if (userAuthenticator.getUsername().isEmpty()) {
            throw new IOException(reason + " needs a user id: none is set in the Connection preferences");
        }
    }

    /** Whether the signed-in user holds the role. */
    public static boolean hasRole(String role) {
        String roles = System.getProperty("ot.roles", "");
        return Arrays.stream(roles.split(",")).map(String::trim).anyMatch(role::equals);
    }
}

// Stand-in for the observatory's role directory service (the sign-in service that tells the
// roles of the signed-in user). Here the roles are named, comma separated, in the property
// ot.roles; there is no server and no sign-in.
package alma.obsprep.services.network.roledirectory;

import java.util.Arrays;

public class RoleDirectoryService {

    /** Told when a user has signed in. */
    public interface UserAuthenticatesListener {
        void userHasAuthenticated();
    }

    private RoleDirectoryService() {
    }

    /** Whether the signed-in user holds the role. */
    public static boolean hasRole(String role) {
        String roles = System.getProperty("ot.roles", "");
        return Arrays.stream(roles.split(",")).map(String::trim).anyMatch(role::equals);
    }
}

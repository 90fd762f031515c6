package alma.obsprep.services.network.roledirectory;

import alma.obsprep.bo.obsproject.ObsProject;

/** The role questions the program asks of the role directory. */
public final class RoleDirectoryServiceHelper {

    /** Phase 2 group: the observatory staff who prepare projects for observing. */
    public static final String ROLE_P2G = "P2G";
    public static final String ROLE_CONTACT_SCIENTIST = "CONTACT_SCIENTIST";
    /** May store Phase 2 projects on behalf of their PI; held per PI, as PHASE2_DELEGATE:the PI's user id. */
    public static final String ROLE_PHASE2_DELEGATE = "PHASE2_DELEGATE";

    private RoleDirectoryServiceHelper() {
    }

    /** Whether the signed-in user is a privileged (Phase 2 group) user. */
    public static boolean isUserP2G() {
        return RoleDirectoryService.hasRole(ROLE_P2G);
    }

    public static boolean isContactScientist(ObsProject project) {
        return RoleDirectoryService.hasRole(ROLE_CONTACT_SCIENTIST);
    }

    public static boolean isPhase2ProposalDelegate(ObsProject project) {
        return RoleDirectoryService.hasRole(ROLE_PHASE2_DELEGATE + ":" + project.getPI());
    }
}

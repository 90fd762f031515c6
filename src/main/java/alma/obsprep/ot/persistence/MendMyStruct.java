package alma.obsprep.ot.persistence;

import alma.acs.entityutil.EntityException;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.valuetypes.Status;

import java.util.regex.Pattern;

/** Mends the structure of a project before it is stored: ids, cycle and status. */
public final class MendMyStruct {

    /** An archive UID; any other entity id is a fake one. */
    private static final Pattern ARCHIVE_UID = Pattern.compile("uid://A\\d+/X[0-9a-f]+/X[0-9a-f]+");

    private MendMyStruct() {
    }

    /** Moves the proposal to the cycle. */
    public static void moveToCurrentCycle(ObsProject project, String cycle) {
        project.getObsProposal().setCycle(cycle);
    }

    /** Gives every object of the project a new entity id if all, else only those with a fake id. */
    public static void renewIds(ObsProject project, boolean all) throws UnknownEntityException, EntityException {
        renewIds((BusinessObject) project, all);
    }

    private static void renewIds(BusinessObject bo, boolean all) {
        // matches() needs the whole id to fit the pattern. A null id throws a
        // NullPointerException.
        if (all || !ARCHIVE_UID.matcher(bo.getEntityID()).matches()) {
            bo.renewEntityID();
        }
        // Every part is visited, each after its parent, so the whole tree below the project is
        // covered.
        for (BusinessObject part : bo.getParts()) {
            renewIds(part, all);
        }
    }

    /** Checks that every SchedBlock of the project is referred to by an archive UID. */
    public static void sanitizeEntityRefs(ObsProject project) throws UnknownEntityException, EntityException {
        for (SchedBlock sb : project.getObsProgram().getObsPlan().findSchedBlocks()) {
            // Stops at the first SchedBlock without an archive UID; no id is changed.
            if (!ARCHIVE_UID.matcher(sb.getEntityID()).matches()) {
                throw new EntityException("SchedBlock " + sb.getName() + " has no archive UID: " + sb.getEntityID());
            }
        }
    }

    public static void resetStatusFromPhase1SubmittedToNewPhase1(ObsProject project) {
        project.setStatus(ObsProject.STATUS_NEWPHASE1);
    }

    public static void resetStatusToNewPhase2(ObsProject project) {
        project.setStatus(ObsProject.STATUS_NEWPHASE2);
    }

    /** A broken project and its broken ObsUnitSets become repaired. */
    public static void pushStatusFromBrokenToRepaired(ObsProject project) throws UnknownEntityException {
        // The project becomes repaired whatever its status was. Only the ObsUnitSets are checked
        // for broken.
        project.setStatus(Status.STATE_REPAIRED);
        pushStatusFromBrokenToRepaired(project.getObsProgram().getObsPlan());
    }

    private static void pushStatusFromBrokenToRepaired(ObsUnitSet ous) {
        if (Status.STATE_BROKEN.equals(ous.getStatus())) {
            ous.setStatus(Status.STATE_REPAIRED);
        }
        // All members are visited, including those below an ObsUnitSet that was not broken.
        for (ObsUnitSet member : ous.getObsUnitSet()) {
            pushStatusFromBrokenToRepaired(member);
        }
    }
}

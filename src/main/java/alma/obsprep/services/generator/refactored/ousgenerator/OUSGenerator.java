package alma.obsprep.services.generator.refactored.ousgenerator;

import alma.obsprep.bo.obsproject.ObsUnitSet;

/**
 * Makes the ObsUnitSets of a generation: member OUSs that hold the SBs of one array, and group
 * OUSs that hold members. Every OUS made starts with the status given.
 */
public class OUSGenerator {
    private final String status;
    /**
     * Per generator instance. The first group is named "Group OUS 1", the next "Group OUS 2".
     */
    private int groupCount = 0;

    public OUSGenerator(String status) {
        this.status = status;
    }

    public ObsUnitSet getMemberOUS() {
        ObsUnitSet member = ObsUnitSet.createObsUnitSet();
        member.setStatus(status);
        return member;
    }

    public ObsUnitSet getGroupOUS() {
        // A group OUS is a member OUS plus a name. Member OUSs stay unnamed.
        ObsUnitSet group = getMemberOUS();
        group.setName("Group OUS " + (++groupCount));
        return group;
    }
}

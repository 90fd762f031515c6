package alma.obsprep.services.generator.refactored;

import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.services.generator.refactored.ousgenerator.OUSGenerator;

/**
 * For a goal observed with the 12-m and 7-m arrays at the same time: the member OUSs of a visit
 * go together under one group OUS of the root OUS, named for it.
 */
public class Simultaneous12mAndACAOUSStructureBuilder extends StandardOUSStructureBuilder {

    public Simultaneous12mAndACAOUSStructureBuilder(OUSGenerator ousGenerator, ObsUnitSet rootOUS, ScienceGoal userDefinedScienceGoal) {
        super(ousGenerator, rootOUS, userDefinedScienceGoal);
    }

    @Override
    protected ObsUnitSet getParentOUS() {
        // The parent method still adds the group to the root OUS; only the name is set here, on a
        // new group for each visit.
        final ObsUnitSet groupOUS = super.getParentOUS();
        groupOUS.setName("Simultaneous 12-m and 7-m");
        return groupOUS;
    }
}

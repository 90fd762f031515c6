package alma.obsprep.services.generator.refactored;

import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.services.generator.refactored.ousgenerator.OUSGenerator;

/**
 * For a goal observed with the 12-m and 7-m arrays at the same time: their member OUSs go
 * together under one group OUS of the root OUS.
 */
public class Simultaneous12mAndACAOUSStructureBuilder extends StandardOUSStructureBuilder {
    private ObsUnitSet groupOUS;

    public Simultaneous12mAndACAOUSStructureBuilder(OUSGenerator ousGenerator, ObsUnitSet rootOUS, ScienceGoal userDefinedScienceGoal) {
        super(ousGenerator, rootOUS, userDefinedScienceGoal);
    }

    @Override
    protected ObsUnitSet getParentOUS() {
        if (groupOUS == null) {
            groupOUS = ousGenerator.getGroupOUS();
            groupOUS.setName("Simultaneous 12-m and 7-m");
            rootOUS.addObsUnitSet(groupOUS);
        }
        return groupOUS;
    }
}

/*
 * Lays out the generated SBs of each goal, visit by visit. For every visit a new group OUS is made
 * and attached to the root, the goal's SB groups are placed beneath it, and then the
 * post-processor runs on that visit. Subclasses change only how the group OUS is made, by
 * overriding getParentOUS, since addVisit is final.
 */
package alma.obsprep.services.generator.refactored;

import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.ousgenerator.OUSGenerator;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Puts each generated SB of each visit in a member OUS of its own under the visit's group OUS
 * in the root OUS.
 */
public class StandardOUSStructureBuilder extends OUSStructureBuilder implements OUSStructureBuilderInterface {

    public StandardOUSStructureBuilder(OUSGenerator ousGenerator, ObsUnitSet rootOUS, ScienceGoal userDefinedScienceGoal) {
        super(ousGenerator, rootOUS, userDefinedScienceGoal);
    }

    @Override
    public void createOUSStructure(SchedBlockPostProcessor spp, Collection<ScienceGoal> scienceGoals, Integer visitCount,
            Boolean addContinuousMonitoring, Boolean isPostPonableBand9DDTOUS) {
        for (ScienceGoal scienceGoal : scienceGoals) {
            for (int visitIndex = 0; visitIndex < visitCount; visitIndex++) {
                // getParentOUS is called once per visit, so two goals with three visits each give
                // six group OUSs.
                addVisit(spp, scienceGoal, visitCount, visitIndex, addContinuousMonitoring, getParentOUS());
            }
        }
    }

    /** The group OUS of a visit, under the root OUS, that the visit's member OUSs go under. */
    protected ObsUnitSet getParentOUS() {
        final ObsUnitSet group = ousGenerator.getGroupOUS();
        rootOUS.addObsUnitSet(group);
        return group;
    }

    protected final void addVisit(SchedBlockPostProcessor spp, ScienceGoal scienceGoal, int visitCount, int visitIndex,
            boolean addContinuousMonitoring, ObsUnitSet parent) {
        final Collection<Collection<SchedBlock>> sbGroups;
        try {
            // Fetched anew for each visit. The checked UnknownEntityException becomes the
            // unchecked WizardSBGenerationException.
            sbGroups = getSchedBlocks(scienceGoal);
        } catch (UnknownEntityException e) {
            throw new WizardSBGenerationException(e);
        }
        for (Collection<SchedBlock> sbGroup : sbGroups) {
            // Each group is handed over as a new ArrayList, so the placement step works on its own
            // list rather than on the group itself.
            addSBsToOUSes(visitCount, scienceGoal.getPerformanceParameters(), addContinuousMonitoring, visitIndex,
                    scienceGoal, parent, new ArrayList<>(sbGroup));
        }
        // Post-processing comes after placement so that it finds the SBs inside the parent OUS. It
        // gets an immutable copy of the group list, so it cannot add or drop groups.
        spp.postProcessSBGroup(visitCount, scienceGoal.getPerformanceParameters(), addContinuousMonitoring, visitIndex,
                scienceGoal, parent, ImmutableList.copyOf(sbGroups));
    }
}

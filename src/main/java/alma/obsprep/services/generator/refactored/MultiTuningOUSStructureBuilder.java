package alma.obsprep.services.generator.refactored;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.ousgenerator.OUSGenerator;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Builds an OUS structure in which each tuning's SchedBlocks go under their own group OUS beneath
 * the root OUS.
 */
public class MultiTuningOUSStructureBuilder extends OUSStructureBuilder implements OUSStructureBuilderInterface {

    public MultiTuningOUSStructureBuilder(OUSGenerator ousGenerator, ObsUnitSet rootObsUnitSet, ScienceGoal userDefinedScienceGoal) {
        super(ousGenerator, rootObsUnitSet, userDefinedScienceGoal);
    }

    /**
     * A variant method to createOUSStructure - is not yet implemented
      *
     * @param spp an SchedBlockPostProcessor object containing post-processing instructions
     * @param scienceGoals a collection of ScienceGoal objects to process
     * @param visitCount An Integer indicating the number of visits requested
     * @param addContinuousMonitoring A Boolean indicating if this science goal requires continuous monitoring
     * @param isPostPonableBand9DDTOUS A Boolean indicating if this is the "postpone-able" OUS only for Band9
     */
    @Override
    public void createOUSStructure(SchedBlockPostProcessor spp, Collection<ScienceGoal> scienceGoals, Integer visitCount, Boolean addContinuousMonitoring, Boolean isPostPonableBand9DDTOUS) {
        throw new UnsupportedOperationException("This method is not completed");
    }


    /**
     * A method to add ScienceMode scheduling blocks to an ObsUnitSet
     * This is a variant method to its equivalent in the OUSStructureBuilder superclass
     *
     * @param visitCount An Integer indicating the number of visits requested
     * @param performanceParameters a PerformanceParameters object that contains observing conditions for this science goal
     * @param addContinuousMonitoring A Boolean indicating if this science goal requires continuous monitoring
     * @param visitIndex an int indicating the index of the visit being processed
     * @param scienceGoal a ScienceGoal object for which these SchedBlock has been generated
     * @param multiTuningSbs a collection of collection of SchedBlock - each "level" of the collection corresponds to a different tuning
     * @param spp an SchedBlockPostProcessor object containing post-processing instructions
     */
    private void addMultiTuningSBsToOUSes(Integer visitCount, PerformanceParameters performanceParameters, Boolean addContinuousMonitoring, int visitIndex, ScienceGoal scienceGoal, Collection<Collection<SchedBlock>> multiTuningSbs, SchedBlockPostProcessor spp) {
        Collection<String> requestedArray;
        ObsUnitSet member;
        String targetName;
        ObsUnitSet groupObsUnitSet;
        // Running counter for "Tuning Group N" names; it is not reset per tuning, so numbering
        // continues across all tuning groups.
        int index = 1;
        for (Collection<SchedBlock> sbsToAddPerTuning : multiTuningSbs) {
            // One member OUS per tuning; every SB of this tuning is added to the same member, so
            // the member's name and array end up reflecting the last SB processed.
            member = ousGenerator.getMemberOUS();
            requestedArray = new ArrayList<String>();
            targetName = "Unknown";

            // A fresh group OUS is attached to the root for every tuning, even when that tuning's
            // collection is empty.
            groupObsUnitSet = ousGenerator.getGroupOUS();
            rootOUS.addObsUnitSet(groupObsUnitSet);
            for (SchedBlock sb : sbsToAddPerTuning) {
                // The SB points at the root OUS, not at the member or group OUS that actually
                // holds it.
                sb.setObsUnitSet(rootOUS);
                sb.setStatus(member.getStatus());
                member.addSchedBlock(sb);
                try {
                    // Any null link in this chain leaves targetName as the previous SB's name, or
                    // "Unknown" for the first SB.
                    targetName = sb.getSchedulingConstraints().getRepresentativeTarget().getFieldSource().getSourceName();
                } catch (NullPointerException e) {
                    Log.logger(MultiTuningOUSStructureBuilder.class).warning("targetName is not set when it should be when determining the rep. target.");
                }

                requestedArray.add(sb.getObsUnitControl().getArrayRequested());

                // Unlike the base class, CONTINOUS_MONITORING and NO_TEMPORAL_CONSTRAINTS fall
                // into the default branch here and throw.
                final PerformanceParameters.TemporalConstraintType type = performanceParameters.getTemporalConstraintType(visitIndex);
                switch (type) {
                    case MULTIPLEVISIT_RELATIVEDATES:
                        this.addMultipleVisitRelativeTimeTemporalConstraintsToSB(visitIndex, sb, scienceGoal);
                        break;
                    case MULTIPLEVISIT_SPECIFIC_DATES:
                        this.addMultipleVisitSpecificTimeTemporalConstraintsToSB(visitIndex, sb, scienceGoal);
                        break;
                    case SINGLE_VISIT:
                        this.addSingleVisitTemporalConstraintsToSB(sb, scienceGoal);
                        break;
                    default:
                        throw new WizardSBGenerationException("Unable to process time constraint type of " + type);
                }

                // The called method always throws UnsupportedOperationException, so a true flag
                // aborts the build.
                if (addContinuousMonitoring) {
                    this.addContinuousMonitoringTemporalConstraintsToSB(visitIndex, sb, scienceGoal);
                }

                String requestedArrays = "unknown";
                for (String rA : requestedArray) {
                    // Each pass folds the next requested array into the running value, starting
                    // from "unknown".
                    requestedArrays = Array.getArray(rA, requestedArrays).toString();
                }

                // Names observing group 1, so every SB must have one; index grows once per SB, not
                // once per tuning.
                sb.getObservingGroup(1).setName("Tuning Group " + index++);

                member.getObsUnitControl().setArrayRequested(Array.getArray(requestedArrays).name.toString());
                // Runs once per SB, so the same member may be added to the group several times
                // when a tuning has more than one SB.
                groupObsUnitSet.addObsUnitSet(member);

                // Post-processing is applied per SB, each wrapped as a single-element group,
                // against the current group OUS.
                spp.postProcessSBGroup(visitCount, performanceParameters, addContinuousMonitoring, visitIndex, scienceGoal, groupObsUnitSet, ImmutableList.of(ImmutableList.of(sb)));

                // And set name on member OUS
                if (visitCount > 1) {
                    // Visits are shown 1-based, e.g. visitIndex 0 gives "Visit 1".
                    member.setName("Member OUS (" + targetName + ")  - Visit " + (visitIndex + 1) + ")");
                } else {
                    member.setName("Member OUS (" + targetName + ")");
                }
            }
        }
    }
}

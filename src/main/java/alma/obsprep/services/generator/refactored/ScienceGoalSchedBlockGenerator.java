/*
 * Builds the OUS and SB structure for a single science goal under a given root OUS, and can record
 * the result for staleness checks. generate() chooses the structure builder from the goal's setup
 * and has it create every visit with a new SchedBlockPostProcessor. If recording was asked for, it
 * then fingerprints all SBs under the root against the goal.
 */
package alma.obsprep.services.generator.refactored;

import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.ousgenerator.OUSGenerator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Generates the ObsUnitSets and SBs of a science goal under a root ObsUnitSet: one member OUS
 * per SB of each array the goal needs, for each visit.
 */
public class ScienceGoalSchedBlockGenerator {
    private final ScienceGoal scienceGoal;
    private final ObsUnitSet rootOUS;
    private final boolean isRecordingGeneratedSBs;

    /**
     * @param isRecordingGeneratedSBs whether the SBs are kept with the goal, so that the
     *            StaleSBDetector records the goal they were generated from
     */
    public ScienceGoalSchedBlockGenerator(ScienceGoal scienceGoal, ObsUnitSet rootOUS, boolean isRecordingGeneratedSBs) {
        this.scienceGoal = scienceGoal;
        this.rootOUS = rootOUS;
        this.isRecordingGeneratedSBs = isRecordingGeneratedSBs;
    }

    public void generate() throws WizardSBGenerationException {
        final PerformanceParameters pp = scienceGoal.getPerformanceParameters();
        final OUSStructureBuilderInterface builder = OUSStructureBuilderFactory.getOUSStructureBuilder(
                getOUSStructureType(), new OUSGenerator(ObsProject.STATUS_READY), rootOUS, scienceGoal);
        // A visit count of 0 or less still gives one visit. A count of 3 gives visits 0, 1 and 2.
        final int visitCount = Math.max(1, pp.getVisitConstraintCount());
        // Continuous monitoring and the postponable Band 9 DDT option are always off for this
        // generator.
        builder.createOUSStructure(new SchedBlockPostProcessor(), Collections.singletonList(scienceGoal), visitCount,
                false, false);
        if (isRecordingGeneratedSBs) {
            final List<SchedBlock> generated = new ArrayList<>();
            // Collects from the whole root OUS, so any SBs already under it are recorded against
            // this goal too.
            SchedBlockWorker.findSBsUnderOUS(generated, Collections.singletonList(rootOUS));
            StaleSBDetector.getInstance().recordSBs(scienceGoal, generated);
        }
    }

    /**
     * A spectral scan takes precedence over simultaneous 12-m and 7-m observing: a goal with both
     * gets the multi-tuning structure.
     */
    private OUSStructureBuilderFactory.OUSStructureTypesEnum getOUSStructureType() {
        if (scienceGoal.getSpectralSetupParameters().isSpectralScan()) {
            return OUSStructureBuilderFactory.OUSStructureTypesEnum.MultiTunings;
        }
        if (scienceGoal.getPerformanceParameters().isSimultaneous12and7Observation()) {
            return OUSStructureBuilderFactory.OUSStructureTypesEnum.Simultaneous12mAndACAObserving;
        }
        return OUSStructureBuilderFactory.OUSStructureTypesEnum.StandardOUSStructure;
    }
}

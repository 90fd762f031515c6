package alma.obsprep.services.generator.refactored;

import alma.obsprep.bo.obsproject.ObsProgram;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.schedblock.SchedBlock;

import java.util.Collection;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

/**
 * Tells whether the SBs of a science goal were generated from the goal as it is now: each SB is
 * recorded with a fingerprint of the goal's setup (targets, spectral, performance and calibration
 * parameters) when it is generated or stored.
 */
public class StaleSBDetector {
    private static StaleSBDetector instance;

    /**
     * Weak keys: an SB no longer referenced elsewhere drops out of the map by itself.
     */
    private final Map<SchedBlock, Integer> goalFingerprints = new WeakHashMap<>();

    /**
     * Created lazily on first use; synchronized so only one instance is made.
     */
    public static synchronized StaleSBDetector getInstance() {
        if (instance == null) {
            instance = new StaleSBDetector();
        }
        return instance;
    }

    private static int fingerprint(ScienceGoal scienceGoal) {
        int hash = Objects.hash(scienceGoal.getSpectralSetupParameters().toXml(),
                scienceGoal.getPerformanceParameters().toXml(),
                scienceGoal.getCalibrationSetupParameters() == null ? null : scienceGoal.getCalibrationSetupParameters().toXml());
        // Target parameters are folded in order, so reordering the targets counts as a change.
        for (TargetParameters tp : scienceGoal.getTargetParameters()) {
            hash = 31 * hash + tp.toXml().hashCode();
        }
        return hash;
    }

    /** Records the SBs as generated from the goal as it is now. */
    public synchronized void recordSBs(ScienceGoal scienceGoal, Collection<SchedBlock> schedBlocks) {
        final int fingerprint = fingerprint(scienceGoal);
        for (SchedBlock sb : schedBlocks) {
            goalFingerprints.put(sb, fingerprint);
        }
    }

    /** True when the SB was not generated from the goal as it is now. */
    public synchronized boolean isSBNeedingRegenerating(SchedBlock sb, ScienceGoal scienceGoal) {
        final Integer recorded = goalFingerprints.get(sb);
        // An SB never recorded counts as stale. The Integer is unboxed before !=, so values are
        // compared, not objects.
        return recorded == null || recorded != fingerprint(scienceGoal);
    }

    /** Records the SBs of every goal of the stored project as they are now. */
    public synchronized void resetSBFreshnessMap(ObsProject obsProject) {
        final ObsProgram program = obsProject.getObsProgram();
        if (program == null) {
            return;
        }
        // Overwrites earlier records, so every stored SB counts as fresh whatever goal it was
        // generated from.
        for (ScienceGoal sg : program.getAbstractScienceGoalScienceGoal()) {
            recordSBs(sg, SchedBlockWorker.findSBsInSG(sg));
        }
    }
}

package alma.obsprep.services.generator.refactored;

import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.bo.enumerations.CorrelatorType;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.AbstractCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.BLCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.experts.CorrelatorExpert;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;
import alma.valuetypes.Time;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

/**
 * Finding the SBs of a science goal and the timing limits of SB executions.
 */
public class SchedBlockWorker {

    /** Appends the SBs held by the OUSs, and by the OUSs below them, to the list. */
    public static void findSBsUnderOUS(List<SchedBlock> schedBlocks, List<ObsUnitSet> obsUnitSets) {
        for (ObsUnitSet ous : obsUnitSets) {
            Collections.addAll(schedBlocks, ous.getSchedBlock());
            List<ObsUnitSet> members = new ArrayList<>();
            Collections.addAll(members, ous.getObsUnitSet());
            findSBsUnderOUS(schedBlocks, members);
        }
    }

    /** The SBs generated for the science goal, under its ObsUnitSet. */
    public static List<SchedBlock> findSBsInSG(ScienceGoal scienceGoal) {
        final List<SchedBlock> schedBlocks = new ArrayList<>();
        if (scienceGoal.getObsUnitSet() != null) {
            findSBsUnderOUS(schedBlocks, Collections.singletonList(scienceGoal.getObsUnitSet()));
        }
        return schedBlocks;
    }

    /**
     * The longest time on source (s) an SB execution may have: the nominal SB length over the
     * policy's ratio of total to science time (the multiple-tuning ratio for multiple tunings).
     */
    public static double getMaxTimeOnSourcePerSBExec(EnumSet<SBGeneratorTemplate.SBGenerationSchema> sbGenerationSchema) {
        final AlmaPolicies policies = AlmaPolicies.getInstance();
        final double ratio = sbGenerationSchema.contains(SBGeneratorTemplate.SBGenerationSchema.MULTIPLE_TUNING)
                ? policies.getNominalTotalToScienceMultipleTuningsRatio()
                : policies.getNominalTotalToScienceRatio();
        return policies.getNominalSbLength().getSecs() / ratio;
    }

    /**
     * The subscan duration rounded down to a whole number of the target's correlator dumps (at
     * least one dump).
     */
    public static Time getAlignedSubscanDuration(Time subscanDuration, Target target) {
        final AbstractCorrelatorConfiguration correlator = target.getSpectralSpec().getAbstractCorrelatorConfiguration();
        final double dumpSecs = CorrelatorType.BL.equals(correlator.getCorrelatorType())
                ? ((BLCorrelatorConfiguration) correlator).getDumpDuration().getSecs()
                : CorrelatorExpert.getInstance(CorrelatorType.ACA).calcDumpDurationInmsecs() / 1000.0;
        final double dumps = Math.max(1, Math.floor(subscanDuration.getSecs() / dumpSecs + 1e-9));
        return Time.createTimeSec(dumps * dumpSecs);
    }
}

/*
 * Post-processes the SBs of one visit once they sit under the visit's OUS. An SB is passed to the
 * mosaic enforcer with its array and schema when its context array is interferometric and a
 * science target has a multi-pointing field. Afterwards, every total power science SB under that
 * OUS gets an execution count worked out from the first 7-m SB found there. Checked failures from
 * either step surface as WizardSBGenerationException. reviseCheckSourceObservingParameters is a
 * separate static step that copies the science subscan duration onto check sources.
 */
package alma.obsprep.services.generator.refactored;

import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.etc.ObservingTimeCalculator;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * The steps applied to the generated SBs of a visit once they are placed in their OUSs: mosaic
 * SBs of the interferometric arrays get whole mosaic passes per execution, then total power SBs
 * their executions.
 */
public class SchedBlockPostProcessor {
    private final IntegerMosaicEnforcerInterface mosaicEnforcer = new VaryingSubscanIntegerMosaicEnforcer();

    public void postProcessSBGroup(Integer visitCount, PerformanceParameters performanceParameters,
            Boolean addContinuousMonitoring, int visitIndex, ScienceGoal scienceGoal, ObsUnitSet obsUnitSet,
            Collection<? extends Collection<SchedBlock>> sbGroups) {
        for (Collection<SchedBlock> sbGroup : sbGroups) {
            for (SchedBlock sb : sbGroup) {
                final SBGenerationContext context = sb.getSbGenerationContext();
                // Both conditions must hold, so single-pointing SBs and SBs of non-interferometric
                // arrays are left untouched here.
                if (context.getArray().isInterferometeric() && isMosaicSB(sb)) {
                    try {
                        mosaicEnforcer.enforceCompleteMosaicScansPerSBExec(sb, context.getArray(), context.getSchema());
                    } catch (UnknownEntityException | InvalidObsProgramParametersException e) {
                        // The checked exceptions are wrapped so that postProcessSBGroup can throw
                        // them without declaring them.
                        throw new WizardSBGenerationException(e);
                    }
                }
            }
        }
        // Runs once per call, after the mosaic loop, so the 7-m time on source it reads reflects
        // whatever that loop changed. It covers every SB under the given OUS, not only those in
        // sbGroups.
        setTotalPowerExecutionCounts(scienceGoal, obsUnitSet);
    }

    /**
     * The total power science SBs placed under the OUS execute as often as
     * TotalPowerIntegrationTimeCalculator works out from the 7-m SB beside them.
     */
    private static void setTotalPowerExecutionCounts(ScienceGoal scienceGoal, ObsUnitSet obsUnitSet) {
        final List<SchedBlock> schedBlocks = new ArrayList<>();
        SchedBlockWorker.findSBsUnderOUS(schedBlocks, Collections.singletonList(obsUnitSet));
        // SBs are gathered parent first, then children in order, so with several 7-m SBs the first
        // one reached serves every total power SB.
        final Optional<SchedBlock> aca7mSB = schedBlocks.stream().filter(SchedBlock::isACA7mArraySB).findFirst();
        for (SchedBlock sb : schedBlocks) {
            if (sb.isTotalPowerScienceSB()) {
                try {
                    // A missing 7-m SB is an error only when a total power SB needs one. This
                    // exception is rethrown as it is by the first catch rather than wrapped again.
                    final SchedBlock aca7m = aca7mSB.orElseThrow(
                            () -> new WizardSBGenerationException("No 7-m SB for the total power SB " + sb.getName()));
                    sb.getSchedBlockControl().setExecutionCount(TotalPowerIntegrationTimeCalculator.getTPSBExecutionCount(
                            sb, ObservingTimeCalculator.getTotalTOSTimeForSB(aca7m, false), scienceGoal,
                            Collections.singletonList(obsUnitSet), aca7m));
                } catch (WizardSBGenerationException e) {
                    throw e;
                } catch (Exception e) {
                    throw new WizardSBGenerationException(e);
                }
            }
        }
    }

    /**
     * An SB with no science targets is not a mosaic. One target with two or more pointings is
     * enough.
     */
    private static boolean isMosaicSB(SchedBlock sb) {
        return sb.getScienceTargets().stream()
                .anyMatch(t -> t.getFieldSource().getFieldPattern().getNumberOfPointings() > 1);
    }

    /**
     * A check source is observed like the science targets of its SB: with the subscan duration
     * of their first science parameters.
     */
    public static void reviseCheckSourceObservingParameters(SchedBlock sb, ScienceGoal scienceGoal)
            throws SchedBlock.UnableToFindParentScienceGoalException {
        if (scienceGoal == null) {
            throw new SchedBlock.UnableToFindParentScienceGoalException("No science goal for " + sb.getName());
        }
        // Taken from the first science target that has science parameters. When no target has any,
        // the check sources are left unchanged.
        final ScienceParameters science = sb.getScienceTargets().stream()
                .map(Target::getFirstScienceParameters)
                .filter(Optional::isPresent)
                .map(Optional::get)
                .findFirst().orElse(null);
        if (science == null) {
            return;
        }
        for (Target target : sb.getAllTargets(Optional.of(Target::hasCheckSourceCalParameters))) {
            // Each check source gets its own copy of the duration, so a later change to one
            // target's value does not alter the science parameters or another check source.
            target.getFirstCheckSourceCalParameters().get().setSubScanDuration(science.getSubScanDuration().deepCopy());
        }
    }
}

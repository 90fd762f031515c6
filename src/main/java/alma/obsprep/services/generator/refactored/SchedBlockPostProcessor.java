package alma.obsprep.services.generator.refactored;

import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;

import java.util.Collection;
import java.util.Optional;

/**
 * The steps applied to the generated SBs of a visit before they are placed in their OUSs: mosaic
 * SBs of the interferometric arrays get whole mosaic passes per execution.
 */
public class SchedBlockPostProcessor {
    private final IntegerMosaicEnforcerInterface mosaicEnforcer = new VaryingSubscanIntegerMosaicEnforcer();

    public void postProcessSBGroup(Integer visitCount, PerformanceParameters performanceParameters,
            Boolean addContinuousMonitoring, int visitIndex, ScienceGoal scienceGoal, ObsUnitSet obsUnitSet,
            Collection<? extends Collection<SchedBlock>> sbGroups) {
        for (Collection<SchedBlock> sbGroup : sbGroups) {
            for (SchedBlock sb : sbGroup) {
                final SBGenerationContext context = sb.getSbGenerationContext();
                if (context.getArray().isInterferometeric() && isMosaicSB(sb)) {
                    try {
                        mosaicEnforcer.enforceCompleteMosaicScansPerSBExec(sb, context.getArray(), context.getSchema());
                    } catch (UnknownEntityException | InvalidObsProgramParametersException e) {
                        throw new WizardSBGenerationException(e);
                    }
                }
            }
        }
    }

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
        final ScienceParameters science = sb.getScienceTargets().stream()
                .map(Target::getFirstScienceParameters)
                .filter(Optional::isPresent)
                .map(Optional::get)
                .findFirst().orElse(null);
        if (science == null) {
            return;
        }
        for (Target target : sb.getAllTargets(Optional.of(Target::hasCheckSourceCalParameters))) {
            target.getFirstCheckSourceCalParameters().get().setSubScanDuration(science.getSubScanDuration().deepCopy());
        }
    }
}

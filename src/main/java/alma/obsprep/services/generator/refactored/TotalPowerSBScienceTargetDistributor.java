/*
 * Splits one total power science SB when the integration times of its science targets, summed in
 * order, exceed the policy maximum time on source per SB. Targets are packed greedily into
 * consecutive parts by source name. With one part the original SB comes back unchanged. Otherwise
 * each part is a deep copy renamed with a 1-based suffix, given back its raster data and cut down
 * to its own sources.
 */
package alma.obsprep.services.generator.refactored;

import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.bo.schedblock.ObservingGroup;
import alma.obsprep.bo.schedblock.OrderedTarget;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.Target;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a total power science SB whose science targets do not fit in one execution (the policy's
 * maximum TP time on source per SB) into SBs whose targets do, keeping the order of the targets.
 */
public class TotalPowerSBScienceTargetDistributor {
    private final SchedBlock totalPowerScienceSB;

    public TotalPowerSBScienceTargetDistributor(SchedBlock totalPowerScienceSB) {
        this.totalPowerScienceSB = totalPowerScienceSB;
    }

    public List<SchedBlock> ensureAllSourcesObservableWithinTPSBExecutionTOS() throws UnknownEntityException {
        final double maxTOSSecs = AlmaPolicies.getInstance().getTpMaxTOSPerSB().getSecs();
        final List<List<String>> sourcesPerSB = new ArrayList<>();
        List<String> current = new ArrayList<>();
        double currentSecs = 0;
        for (Target target : totalPowerScienceSB.getScienceTargets()) {
            // Only the first science parameters of each target count toward the total.
            final double secs = target.getScienceParametersList()[0].getIntegrationTime().getSecs();
            // The non-empty check puts a target whose time alone exceeds the maximum into a part
            // of its own instead of leaving an empty part. Take a 3000 s maximum and targets of
            // 1200, 1500 and 900 s: 1200+1500 = 2700 fits, but 2700+900 = 3600 does not, so the
            // parts are [first, second] and [third].
            if (!current.isEmpty() && currentSecs + secs > maxTOSSecs) {
                sourcesPerSB.add(current);
                current = new ArrayList<>();
                currentSecs = 0;
            }
            current.add(target.getFieldSource().getSourceName());
            currentSecs += secs;
        }
        sourcesPerSB.add(current);

        final List<SchedBlock> result = new ArrayList<>();
        // Also reached when there are no science targets, because the single list added after the
        // loop is then empty.
        if (sourcesPerSB.size() == 1) {
            result.add(totalPowerScienceSB);
            return result;
        }
        Log.logger(TotalPowerSBScienceTargetDistributor.class).fine(
                "Splitting " + totalPowerScienceSB.getName() + " into " + sourcesPerSB.size() + " SBs");
        for (int i = 0; i < sourcesPerSB.size(); i++) {
            final SchedBlock part = (SchedBlock) totalPowerScienceSB.deepCopy();
            part.setName(totalPowerScienceSB.getName() + "_" + (i + 1));
            // Each part gets the same generation context object as the original.
            part.setSbGenerationContext(totalPowerScienceSB.getSbGenerationContext());
            keepRasterData(totalPowerScienceSB, part);
            keepOnlySources(part, sourcesPerSB.get(i));
            result.add(part);
        }
        return result;
    }

    /** The copy's science parameters keep the raster timings, which a copy leaves behind. */
    private static void keepRasterData(SchedBlock original, SchedBlock copy) {
        final Target[] originals = original.getTarget();
        final Target[] copies = copy.getTarget();
        // Targets and their science parameters are matched by position, which requires the copy to
        // keep the original's order and counts.
        for (int t = 0; t < originals.length; t++) {
            final List<ScienceParameters> from = originals[t].getScienceParametersCollection();
            final List<ScienceParameters> to = copies[t].getScienceParametersCollection();
            for (int i = 0; i < from.size(); i++) {
                // Raster data that is absent is set as null.
                to.get(i).setTPRasterData(from.get(i).getTPRasterData().orElse(null));
            }
        }
    }

    /** Removes the ordered targets, and the targets, whose sources are observed by another part. */
    private static void keepOnlySources(SchedBlock sb, List<String> sourceNames) {
        for (ObservingGroup og : sb.getObservingGroup()) {
            // Walks backwards so that deleting an entry does not shift the indices still to be
            // visited.
            for (int i = og.getOrderedTargetCount() - 1; i >= 0; i--) {
                final OrderedTarget ot = og.getOrderedTarget(i);
                if (!sourceNames.contains(ot.getTarget().getFieldSource().getSourceName())) {
                    og.deleteOrderedTarget(i);
                }
            }
            og.refreshIndices();
        }
        // Every target whose source name is not in the list is removed. A part that keeps a source
        // name keeps all targets with that name.
        for (Target target : sb.getTarget()) {
            if (!sourceNames.contains(target.getFieldSource().getSourceName())) {
                sb.removeTarget(target);
            }
        }
    }
}

package alma.obsprep.services.generator.refactored;

import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;
import alma.valuetypes.Time;

import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The share of an SB execution's time on source that each science target gets.
 */
public abstract class IntegerMosaicEnforcer {

    /**
     * The target's integration time over that of all the science targets of the SB (each
     * ScienceParameters counted once).
     */
    protected double getProportionOfTOSForScienceTarget(EnumSet<SBGeneratorTemplate.SBGenerationSchema> sbGenerationSchema,
            Target target, List<Target> scienceTargets) {
        final double total = getActualTOSRequiredForSingleSBExec(scienceTargets).getSecs();
        // With no time to share, every target gets the whole execution instead of a division by
        // zero.
        if (total <= 0) {
            return 1.0;
        }
        // Uses only the target's first science parameters. E.g. 60 s and 120 s on separate
        // parameters: the first target gets 60 / 180 = 1/3.
        return target.getScienceParametersList()[0].getIntegrationTime().getSecs() / total;
    }

    /** The time on source one execution of the SB needs for all its science targets. */
    protected Time getActualTOSRequiredForSingleSBExec(List<Target> scienceTargets) {
        // Equal ScienceParameters shared by several targets add their time once, in target order.
        final Set<ScienceParameters> scienceParameters = new LinkedHashSet<>();
        for (Target target : scienceTargets) {
            scienceParameters.add(target.getScienceParametersList()[0]);
        }
        double secs = 0;
        for (ScienceParameters sp : scienceParameters) {
            secs += sp.getIntegrationTime().getSecs();
        }
        return Time.createTimeSec(secs);
    }
}

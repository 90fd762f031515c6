package alma.obsprep.services.generator.refactored.sbbuilder;

import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.refactored.RequestedArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses the SB generators a science goal needs: the 12-m array unless it is a stand-alone ACA
 * goal, the 7-m array when it uses the ACA, total power when it asks for it.
 */
public class SBGeneratorFactory {

    /**
     * Never empty: a stand-alone ACA goal skips the 12-m builder but always gets the 7-m one. The
     * order is 12-m, 7-m, TP.
     */
    public static List<SBGenerator> getBuilders(ScienceGoal scienceGoal) throws InvalidObsProgramParametersException {
        final PerformanceParameters pp = scienceGoal.getPerformanceParameters();
        final List<SBGenerator> builders = new ArrayList<>();
        // A stand-alone ACA goal gets no 12-m SB.
        if (!scienceGoal.isStandAloneACA()) {
            builders.add(new SBGeneratorTemplate(RequestedArray.TWELVE_M));
        }
        final boolean useACA = scienceGoal.isStandAloneACA() || pp.getUseACA();
        if (useACA) {
            builders.add(new SBGeneratorTemplate(RequestedArray.SEVEN_M));
        }
        if (pp.getUseTP()) {
            // The TP SB complements the 7-m SB, whose time it follows.
            if (!useACA) {
                // For example, TP requested on a goal that is neither stand-alone ACA nor using
                // the ACA throws here. No builders are returned.
                throw new InvalidObsProgramParametersException("Total power needs the 7-m array");
            }
            builders.add(new SBGeneratorTemplate(RequestedArray.TP));
        }
        return builders;
    }
}

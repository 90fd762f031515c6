/*
 * Chooses, once in the constructor, the configurations a goal is scheduled in and keeps them in
 * one ConfigurationSet. A main 12-m configuration is chosen unless the goal is stand-alone ACA. A
 * compact second 12-m one is added when a largest scale is given and Configuration says it is
 * needed. A 7-m configuration is added for stand-alone ACA or when the goal uses ACA. The
 * accessors only read or filter that set.
 */
package alma.obsprep.services.experts;

import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.valuetypes.Angle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The array configurations a science goal is to be scheduled in, worked out from its representative
 * frequency, desired angular resolution and largest scale.
 */
public class ScienceGoalConfigurations {
    private final ConfigurationSet configurationSet;

    ScienceGoalConfigurations(ScienceGoal scienceGoal) throws InvalidConfigurationParametersException {
        final double frequencyGHz = scienceGoal.getSpectralSetupParameters().getRepresentativeFrequency().getContentInGHz();
        final PerformanceParameters pp = scienceGoal.getPerformanceParameters();
        Configuration tm1 = null;
        Configuration tm2 = null;
        Configuration sevenM = null;
        // A stand-alone ACA goal gets no 12-m configuration, so tm1 and tm2 both stay null.
        if (!scienceGoal.isStandAloneACA()) {
            tm1 = Configuration.getBestConfiguration(frequencyGHz, RequestedArray.TWELVE_M, scienceGoal);
            Angle las = pp.getDesiredLargestScale();
            // Without a desired largest scale the compact check is skipped and tm2 stays null.
            if (las != null && Configuration.getIsSecondConfigurationRequired(tm1, las.getContentInUnits(Angle.UNIT_ARCSEC),
                    frequencyGHz, scienceGoal, RequestedArray.TWELVE_M, false)) {
                tm2 = Configuration.getSecondCompactConfiguration(tm1);
            }
        }
        if (scienceGoal.isStandAloneACA() || pp.getUseACA()) {
            sevenM = Configuration.getBestConfiguration(frequencyGHz, RequestedArray.SEVEN_M, scienceGoal);
        }
        configurationSet = new ConfigurationSet(tm1, tm2, sevenM);
    }

    /** The configuration sets that observe with the array. */
    public Collection<ConfigurationSet> getConfigurationSets(RequestedArray array) {
        List<ConfigurationSet> sets = new ArrayList<>();
        // TWELVE_M counts as observing when tm1 is present, and any other array when the 7-m
        // configuration is present. The result therefore holds zero or one set.
        boolean observes = RequestedArray.TWELVE_M.equals(array) ? configurationSet.getTM1Configuration().isPresent()
                : configurationSet.get7mConfiguration().isPresent();
        if (observes) {
            sets.add(configurationSet);
        }
        return sets;
    }

    public Collection<Configuration> getCompactConfigurations() {
        List<Configuration> compact = new ArrayList<>();
        // Gives an empty list when no compact configuration was chosen.
        configurationSet.getTM2Configuration().ifPresent(compact::add);
        return compact;
    }

    public ConfigurationSet getConfigurationRequiringMostTime(RequestedArray array) {
        // The array argument does not change the result; the single set is returned as is.
        return configurationSet;
    }
}

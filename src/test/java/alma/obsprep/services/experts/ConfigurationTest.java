/*
 * Checks the array configurations that Configuration knows and the choices it makes for a goal.
 * Covered are the 12-m list and its order, the 7-m compact configuration, the long-baseline
 * subset, the best configuration for a resolution at a frequency, and the compact counterpart
 * added when a largest angular scale is asked for. Invalid requests must throw
 * InvalidConfigurationParametersException. The goal is created directly, without a proposal or any
 * service set-up.
 */
package alma.obsprep.services.experts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class ConfigurationTest {

    @Test
    void arrayConfigurationsComeFromTheConfigurationFile() throws Exception {
        List<String> twelveM = Configuration.getKnownConfigurations(RequestedArray.TWELVE_M).stream()
                .map(Configuration::getName).collect(Collectors.toList());
        // The names must come back in exactly this order, C-1 through C-10.
        assertEquals(List.of("C-1", "C-2", "C-3", "C-4", "C-5", "C-6", "C-7", "C-8", "C-9", "C-10"), twelveM);
        assertEquals("7M", Configuration.getMostCompactConfiguration(RequestedArray.SEVEN_M).getName());
        assertEquals(List.of("C-8", "C-9", "C-10"), Configuration.getLongBaseLineConfigurations().stream()
                .map(Configuration::getName).collect(Collectors.toList()));
        // The first long-baseline configuration, which the list above makes C-8, must not allow
        // the 7-m array.
        assertFalse(Configuration.getLongBaseLineConfigurations().iterator().next().acaAllowed());
    }

    @Test
    void goalGetsTheConfigurationsItsResolutionAndScaleNeed() throws Exception {
        ScienceGoal goal = ScienceGoal.createScienceGoal();
        goal.getSpectralSetupParameters().setRepresentativeFrequency(Frequency.createFrequencyGHZ(100.0));
        goal.getPerformanceParameters().setDesiredAngularResolution(Angle.createAngle(0.8, Angle.UNIT_ARCSEC));

        // lambda/Bmax at 100 GHz: C-4 (784 m) gives 0.79"
        Configuration best = Configuration.getBestConfiguration(100.0, RequestedArray.TWELVE_M, goal);
        assertEquals("C-4", best.getName());
        // The wavelength is c/ν ≈ 2.998 mm at 100 GHz, and 2.998e-3 / 784 gives 3.82e-6 rad, or
        // 0.789 arcsec, just under the 0.8 arcsec asked for.
        assertEquals(0.789, best.getAchievableResolution(100.0, goal, RequestedArray.TWELVE_M), 1e-3);

        // a largest scale beyond what C-4 recovers brings in its compact counterpart C-1
        goal.getPerformanceParameters().setDesiredLargestScale(Angle.createAngle(60.0, Angle.UNIT_ARCSEC));
        // With the 60 arcsec scale, the set needing the most 12-m time must report C-1 from
        // getTM2Configuration.
        ConfigurationSet set = Configuration.getConfigurationsToBeScheduled(goal).getConfigurationRequiringMostTime(RequestedArray.TWELVE_M);
        assertEquals("C-1", set.getTM2Configuration().get().getName());
        assertTrue(SchedBlockExpert.getRecommended12mConfigurations(goal, null).has12mCompactConfiguration());
        // The compact 12-m time multiplier for this goal is expected to be exactly 0.25.
        assertEquals(0.25, Configuration.getArrayTimeMultiplier(Configuration.MultiplierEnumType.COMPACT12M, goal));

        // Asking for a second compact configuration of C-1 must throw, and so must a frequency of
        // zero.
        assertThrows(InvalidConfigurationParametersException.class, () -> Configuration.getSecondCompactConfiguration(set.getTM2Configuration().get()));
        assertThrows(InvalidConfigurationParametersException.class, () -> Configuration.getBestConfiguration(0.0, RequestedArray.TWELVE_M, goal));
    }
}

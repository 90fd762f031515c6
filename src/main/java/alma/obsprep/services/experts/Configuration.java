package alma.obsprep.services.experts;

import alma.hla.runtime.obsprep.util.Log;
import alma.observatorycharacteristics.configuration.ArrayConfigurationType;
import alma.observatorycharacteristics.configuration.ArrayMultiplierType;
import alma.observatorycharacteristics.configuration.MultiplierType;
import alma.observatorycharacteristics.configuration.OTConfiguration;
import alma.observatorycharacteristics.configuration.OTXMLConfigurationReader;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.valuetypes.Angle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * An array configuration of the configuration file (ArrayConfigurations), with the angular
 * resolution and largest recoverable scale it gives at a frequency.
 */
public class Configuration {

    /** lambda/B in arcsec for a frequency in GHz and a baseline in m */
    private static final double ARCSEC_GHZ_M = 61836.6;
    /** largest recoverable scale factor on lambda/Bmin */
    private static final double MRS_FACTOR = 0.983;

    public enum MultiplierEnumType {
        ACA7M(MultiplierType.ACA_7_M), ACATP(MultiplierType.ACATP), COMPACT12M(MultiplierType.COMPACT_12_M);

        private final MultiplierType type;

        MultiplierEnumType(MultiplierType type) {
            this.type = type;
        }
    }

    public enum ConfigurationExtent {
        COMPACT, EXTENDED
    }

    public static class UnableToDetermineConfigurationException extends Exception {
        private static final long serialVersionUID = 1L;

        public UnableToDetermineConfigurationException(String message) {
            super(message);
        }
    }

    /** The most compact configuration of each interferometric array. */
    public static final Map<RequestedArray, Configuration> MOST_COMPACT = new EnumMap<>(RequestedArray.class);
    static {
        // Runs once at class load. If the file is unreadable or an array has no enabled
        // configuration, that array gets no entry and MOST_COMPACT.get returns null.
        for (RequestedArray array : new RequestedArray[] { RequestedArray.TWELVE_M, RequestedArray.SEVEN_M }) {
            List<Configuration> known = getKnownConfigurations(array);
            if (!known.isEmpty()) {
                MOST_COMPACT.put(array, known.get(0));
            }
        }
    }

    private final OTConfiguration.ArrayConfigurations.ArrayConfiguration arrayConfiguration;

    private Configuration(OTConfiguration.ArrayConfigurations.ArrayConfiguration arrayConfiguration) {
        this.arrayConfiguration = arrayConfiguration;
    }

    public String getName() {
        return arrayConfiguration.getConfigurationName();
    }

    public boolean acaAllowed() {
        return arrayConfiguration.isIsACAAllowed();
    }

    public boolean isLongBaselineConfiguration() {
        // Boolean.TRUE.equals treats a null flag as false.
        return Boolean.TRUE.equals(arrayConfiguration.isIsLongBaselineConfiguration());
    }

    /** Angular resolution (arcsec) of this configuration at the frequency (GHz). */
    public double getAchievableResolution(double frequencyGHz, ScienceGoal scienceGoal, RequestedArray array)
            throws InvalidConfigurationParametersException {
        checkFrequency(frequencyGHz);
        // For example, 100 GHz and a 1000 m longest baseline give 61836.6 / 100000 = 0.62 arcsec.
        return ARCSEC_GHZ_M / (frequencyGHz * arrayConfiguration.getMaxBaseline());
    }

    /** Largest recoverable angular scale (arcsec) of this configuration at the frequency (GHz). */
    public double getRecoverableScale(double frequencyGHz, TargetParameters[] targets, RequestedArray array)
            throws InvalidConfigurationParametersException {
        checkFrequency(frequencyGHz);
        // For example, 100 GHz and a 15 m shortest baseline give 0.983 * 61836.6 / 1500 = 40.5
        // arcsec.
        return MRS_FACTOR * ARCSEC_GHZ_M / (frequencyGHz * arrayConfiguration.getMinBaseline());
    }

    private static void checkFrequency(double frequencyGHz) throws InvalidConfigurationParametersException {
        // Written as !(f > 0) so that NaN is rejected too. With f <= 0, NaN would pass and give a
        // NaN resolution.
        if (!(frequencyGHz > 0)) {
            throw new InvalidConfigurationParametersException("Invalid frequency " + frequencyGHz + " GHz");
        }
    }

    /** The multiplier of the time of this (12-m) configuration that another array needs, if given. */
    public Double getMultiplier(MultiplierEnumType multiplierType) {
        for (ArrayMultiplierType m : arrayConfiguration.getArrayMultiplier()) {
            // The first multiplier of the type wins; later duplicates are ignored.
            if (m.getMultiplierType() == multiplierType.type) {
                return m.getMultiplierValue();
            }
        }
        return null;
    }

    private static List<OTConfiguration.ArrayConfigurations.ArrayConfiguration> readArrayConfigurations() {
        try {
            return OTXMLConfigurationReader.getInstance().getOTConfiguration().getArrayConfigurations()
                    .getArrayConfiguration();
        } catch (Exception e) {
            // Any read failure becomes an empty list, so callers see "no configuration known" and
            // not the cause.
            Log.logger(Configuration.class).warning("Unable to read the array configurations: " + e.getMessage());
            return new ArrayList<>();
        }
    }

    /** The enabled configurations of the array, from the most compact to the most extended. */
    public static List<Configuration> getKnownConfigurations(RequestedArray array) {
        // Every array other than the 12-m one is looked up as the 7-m array.
        final ArrayConfigurationType type = RequestedArray.TWELVE_M.equals(array) ? ArrayConfigurationType.TWELVE_M
                : ArrayConfigurationType.ACA_7_M;
        // The file is read again on every call. Sorting by longest baseline puts the most compact
        // first and the most extended last. The sort is stable, so equal baselines keep file
        // order.
        return readArrayConfigurations().stream()
                .filter(ac -> ac.isIsEnabled() && type.equals(ac.getConfigurationType()))
                .sorted(Comparator.comparingDouble(OTConfiguration.ArrayConfigurations.ArrayConfiguration::getMaxBaseline))
                .map(Configuration::new)
                .collect(Collectors.toList());
    }

    public static Configuration getMostCompactConfiguration(RequestedArray array)
            throws UnableToDetermineConfigurationException {
        List<Configuration> known = getKnownConfigurations(array);
        if (known.isEmpty()) {
            throw new UnableToDetermineConfigurationException("No configuration known for " + array);
        }
        return known.get(0);
    }

    /** The most extended configuration of the array that the goal may use (the ACA ones if it uses the ACA). */
    public static Configuration getMostExtendedCompatibleConfiguration(RequestedArray array, ScienceGoal scienceGoal)
            throws UnableToDetermineConfigurationException {
        final boolean useACA = scienceGoal.getPerformanceParameters().getUseACA();
        List<Configuration> compatible = getKnownConfigurations(array).stream()
                .filter(c -> !useACA || c.acaAllowed())
                .collect(Collectors.toList());
        if (compatible.isEmpty()) {
            throw new UnableToDetermineConfigurationException("No compatible configuration known for " + array);
        }
        // The last entry is the most extended, because the list is sorted by longest baseline.
        return compatible.get(compatible.size() - 1);
    }

    public static Collection<Configuration> getLongBaseLineConfigurations() {
        return getKnownConfigurations(RequestedArray.TWELVE_M).stream()
                .filter(Configuration::isLongBaselineConfiguration)
                .collect(Collectors.toList());
    }

    /**
     * The configuration whose resolution at the frequency is closest to the goal's desired angular
     * resolution; the most compact one for the 7-m array or when no resolution is desired.
     */
    public static Configuration getBestConfiguration(double frequencyGHz, RequestedArray array, ScienceGoal scienceGoal)
            throws InvalidConfigurationParametersException {
        checkFrequency(frequencyGHz);
        List<Configuration> known = getKnownConfigurations(array);
        if (known.isEmpty()) {
            throw new InvalidConfigurationParametersException("No configuration known for " + array);
        }
        Angle desired = scienceGoal.getPerformanceParameters().getDesiredAngularResolution();
        // A missing or non-positive desired resolution falls back to the most compact
        // configuration, as does the 7-m array.
        if (!RequestedArray.TWELVE_M.equals(array) || desired == null || desired.getContentInUnits(Angle.UNIT_ARCSEC) <= 0) {
            return known.get(0);
        }
        final double desiredArcsec = desired.getContentInUnits(Angle.UNIT_ARCSEC);
        Configuration best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Configuration c : known) {
            // Distance is measured on a log scale, so twice too fine counts as much as twice too
            // coarse: desired 1", 0.5" and 2" both give |ln 2| = 0.69. The strict < keeps the more
            // compact configuration on a tie.
            double distance = Math.abs(Math.log(c.getAchievableResolution(frequencyGHz, scienceGoal, array) / desiredArcsec));
            if (distance < bestDistance) {
                bestDistance = distance;
                best = c;
            }
        }
        return best;
    }

    /**
     * A second, compact 12-m configuration is needed when the largest scale wanted is beyond what the
     * configuration recovers and the configuration has a compact counterpart.
     */
    public static boolean getIsSecondConfigurationRequired(Configuration configuration, double desiredLASArcsec,
            double frequencyGHz, ScienceGoal scienceGoal, RequestedArray array, boolean ignoreACA)
            throws InvalidConfigurationParametersException {
        // Only a 12-m configuration that names a compact counterpart can need a second one.
        if (!RequestedArray.TWELVE_M.equals(array) || configuration.arrayConfiguration.getCompactConfiguration() == null) {
            return false;
        }
        return desiredLASArcsec > configuration.getRecoverableScale(frequencyGHz, scienceGoal.getTargetParameters(), array);
    }

    public static Configuration getSecondCompactConfiguration(Configuration configuration)
            throws InvalidConfigurationParametersException {
        // This name is looked up only among enabled 12-m configurations. A disabled or unknown
        // counterpart ends in the exception below.
        String compactName = configuration.arrayConfiguration.getCompactConfiguration();
        for (Configuration c : getKnownConfigurations(RequestedArray.TWELVE_M)) {
            if (c.getName().equals(compactName)) {
                return c;
            }
        }
        throw new InvalidConfigurationParametersException("No compact configuration for " + configuration.getName());
    }

    /**
     * The multiplier of the goal's principal array time (the 12-m array, the 7-m array for a
     * stand-alone ACA goal) that the array of the multiplier type needs.
     */
    public static double getArrayTimeMultiplier(MultiplierEnumType multiplierType, ScienceGoal scienceGoal)
            throws InvalidObsProgramParametersException {
        try {
            final ConfigurationSet set = new ScienceGoalConfigurations(scienceGoal)
                    .getConfigurationRequiringMostTime(RequestedArray.TWELVE_M);
            // a stand-alone ACA goal has no 12-m configuration: the 7-m one gives the multiplier
            final Configuration principal = set.getTM1Configuration().orElse(set.get7mConfiguration().orElse(null));
            if (principal == null) {
                throw new InvalidObsProgramParametersException("No configuration for " + scienceGoal.getNameOrDefault());
            }
            // a configuration without a multiplier of the type needs no time on that array
            final Double multiplier = principal.getMultiplier(multiplierType);
            return multiplier == null ? 0.0 : multiplier;
        } catch (InvalidConfigurationParametersException e) {
            // Wrapped so that callers of the generator see one exception type.
            throw new InvalidObsProgramParametersException(e);
        }
    }

    public static ScienceGoalConfigurations getConfigurationsToBeScheduled(ScienceGoal scienceGoal)
            throws InvalidObsProgramParametersException {
        try {
            return new ScienceGoalConfigurations(scienceGoal);
        } catch (InvalidConfigurationParametersException e) {
            throw new InvalidObsProgramParametersException(e);
        }
    }

    public static Collection<ConfigurationSet> getConfigurationsToBeScheduled(ScienceGoal scienceGoal, RequestedArray array)
            throws InvalidConfigurationParametersException {
        // Unlike the one-argument variant, this one lets the configuration exception through
        // unwrapped.
        return new ScienceGoalConfigurations(scienceGoal).getConfigurationSets(array);
    }

    @Override
    public String toString() {
        return getName();
    }
}

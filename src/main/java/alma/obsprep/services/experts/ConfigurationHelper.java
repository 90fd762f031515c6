/*
 * Works out the angular resolutions that array configurations reach for a science goal, in arcsec.
 * determineARRangeForARModeAny reads the first and last of the known 12-m configurations at the
 * goal's representative frequency. It returns null when the list is empty or a resolution cannot
 * be computed. getAchievableAngularResolutionForAllClusters splits the goal into source clusters
 * and picks one configuration for each. It then keeps the largest or smallest resolution found.
 * lastOf supplies the extended configuration when there is no cluster goal.
 */
package alma.obsprep.services.experts;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.ot.models.sciencegoals.SfiControlParameterModel;
import alma.obsprep.services.etc.SourceClusterDetector;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.UserAngle;

import java.util.ArrayList;
import java.util.List;

/**
 * Angular resolutions that the array configurations give a science goal.
 */
public class ConfigurationHelper {

    /**
     * The finest and the coarsest angular resolution the 12-m configurations give at the goal's
     * representative frequency, for a goal that accepts any resolution; null when none is known.
     */
    public static UserAngle[] determineARRangeForARModeAny(ScienceGoal scienceGoal) {
        final double frequencyGHz = scienceGoal.getSpectralSetupParameters().getRepresentativeFrequency().getContentInGHz();
        List<Configuration> known = Configuration.getKnownConfigurations(RequestedArray.TWELVE_M);
        // Checked before indexing, so an empty list gives null rather than an index exception.
        if (known.isEmpty()) {
            return null;
        }
        try {
            // The last known configuration is taken as the finest and the first as the coarsest,
            // so the code relies on the order of getKnownConfigurations.
            double finest = known.get(known.size() - 1).getAchievableResolution(frequencyGHz, scienceGoal, RequestedArray.TWELVE_M);
            double coarsest = known.get(0).getAchievableResolution(frequencyGHz, scienceGoal, RequestedArray.TWELVE_M);
            // The returned array holds the finest resolution at index 0 and the coarsest at index
            // 1.
            return new UserAngle[] { UserAngle.createUserAngle(finest, Angle.UNIT_ARCSEC),
                    UserAngle.createUserAngle(coarsest, Angle.UNIT_ARCSEC) };
        } catch (InvalidConfigurationParametersException e) {
            // A failed resolution is logged and gives null, the same result callers get for an
            // empty configuration list.
            Log.logger(ConfigurationHelper.class).warning("Unable to determine the resolution range: " + e.getMessage());
            return null;
        }
    }

    /**
     * The coarsest or finest angular resolution over the source clusters of the goal (all alike
     * without a goal) in the array's most compact or most extended (compatible) configuration.
     */
    public static Angle getAchievableAngularResolutionForAllClusters(ScienceGoal scienceGoal,
            SfiControlParameterModel.RequestAngularResolutionEnum which, Configuration.ConfigurationExtent extent,
            Frequency frequency, RequestedArray array) throws Configuration.UnableToDetermineConfigurationException,
            InvalidConfigurationParametersException, InvalidObsProgramParametersException {
        List<ScienceGoal> clusters = new ArrayList<>();
        // Without a goal the list holds one null cluster, so the loop runs exactly once and passes
        // null to getAchievableResolution.
        if (scienceGoal == null) {
            clusters.add(null);
        } else {
            clusters.addAll(new SourceClusterDetector(scienceGoal).splitScienceGoalIntoSourceClusters());
        }
        Double result = null;
        for (ScienceGoal cluster : clusters) {
            Configuration configuration;
            // COMPACT takes the same configuration for every cluster. The extended case uses the
            // last known configuration for a null cluster, and otherwise the most extended one
            // compatible with that cluster.
            if (extent == Configuration.ConfigurationExtent.COMPACT) {
                configuration = Configuration.getMostCompactConfiguration(array);
            } else if (cluster == null) {
                configuration = lastOf(Configuration.getKnownConfigurations(array), array);
            } else {
                configuration = Configuration.getMostExtendedCompatibleConfiguration(array, cluster);
            }
            double resolution = configuration.getAchievableResolution(frequency.getContentInGHz(), cluster, array);
            // COARSEST keeps the maximum and any other value keeps the minimum. For example,
            // cluster resolutions of 0.5 and 0.3 arcsec give 0.5 for COARSEST and 0.3 otherwise.
            if (result == null || (which == SfiControlParameterModel.RequestAngularResolutionEnum.COARSEST ? resolution > result : resolution < result)) {
                result = resolution;
            }
        }
        return Angle.createAngle(result, Angle.UNIT_ARCSEC);
    }

    private static Configuration lastOf(List<Configuration> known, RequestedArray array)
            throws Configuration.UnableToDetermineConfigurationException {
        // An empty list throws UnableToDetermineConfigurationException instead of reaching
        // get(-1).
        if (known.isEmpty()) {
            throw new Configuration.UnableToDetermineConfigurationException("No configuration known for " + array);
        }
        return known.get(known.size() - 1);
    }
}

package alma.obsprep.services.experts;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.valuetypes.Angle;
import alma.valuetypes.UserAngle;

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
        if (known.isEmpty()) {
            return null;
        }
        try {
            double finest = known.get(known.size() - 1).getAchievableResolution(frequencyGHz, scienceGoal, RequestedArray.TWELVE_M);
            double coarsest = known.get(0).getAchievableResolution(frequencyGHz, scienceGoal, RequestedArray.TWELVE_M);
            return new UserAngle[] { UserAngle.createUserAngle(finest, Angle.UNIT_ARCSEC),
                    UserAngle.createUserAngle(coarsest, Angle.UNIT_ARCSEC) };
        } catch (InvalidConfigurationParametersException e) {
            Log.logger(ConfigurationHelper.class).warning("Unable to determine the resolution range: " + e.getMessage());
            return null;
        }
    }
}

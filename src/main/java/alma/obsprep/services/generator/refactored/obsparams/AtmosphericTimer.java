package alma.obsprep.services.generator.refactored.obsparams;

import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.services.calibration.CalObsProperties;
import alma.obsprep.services.calibration.CalType;
import alma.valuetypes.Time;

/**
 * How often the atmosphere is calibrated: at the default atmospheric cycle time, twice as often in
 * the high-frequency bands (8 and up), where the atmosphere changes faster.
 */
public class AtmosphericTimer {
    /**
     * Compared with the band's number, so band 8 and every higher band count as high frequency.
     */
    private static final int FIRST_HIGH_FREQUENCY_BAND = 8;

    public static Time getCycleTime(ReceiverBand receiverBand) {
        final Time cycleTime = CalObsProperties.getInstance().getCycleTime(CalType.ATMOSPHERIC);
        if (receiverBand.getNumber() >= FIRST_HIGH_FREQUENCY_BAND) {
            // Halves the default cycle, e.g. 300 s becomes 150 s.
            return Time.createTimeSec(cycleTime.getSecs() / 2);
        }
        return cycleTime;
    }
}

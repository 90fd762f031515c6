package alma.obsprep.services.generator.refactored;

import alma.obsprep.bo.schedblock.QuerySource;
import alma.obsprep.services.calibration.CalType;

/**
 * What a target of a generated SB is observed for, with the intended use that names it in
 * calibrator queries and calibration setups, and the calibration it does.
 */
public enum ObsType {
    /**
     * Science has the literal "Science" as its intended use and no calibration type.
     */
    SCIENCE("Science", null),
    AMPLITUDE(QuerySource.INTENDEDUSE_AMPLITUDE, CalType.AMPLITUDE),
    ATMOSPHERIC(QuerySource.INTENDEDUSE_ATMOSPHERIC, CalType.ATMOSPHERIC),
    BANDPASS(QuerySource.INTENDEDUSE_BANDPASS, CalType.BANDPASS),
    PHASE(QuerySource.INTENDEDUSE_PHASE, CalType.PHASE),
    POINTING(QuerySource.INTENDEDUSE_POINTING, CalType.POINTING),
    POLARIZATION(QuerySource.INTENDEDUSE_POLARIZATION, CalType.POLARIZATION),
    SIDEBAND_RATIO(QuerySource.INTENDEDUSE_SIDEBANDRATIO, CalType.SIDEBAND_RATIO),
    CHECK_SOURCE(QuerySource.INTENDEDUSE_CHECKSOURCE, CalType.CHECK_SOURCE),
    DELAY(QuerySource.INTENDEDUSE_DELAY, CalType.DELAY);

    private final String intendedUse;
    private final CalType calType;

    ObsType(String intendedUse, CalType calType) {
        this.intendedUse = intendedUse;
        this.calType = calType;
    }

    /** The calibration done, null for science. */
    public CalType getCalType() {
        return calType;
    }

    /**
     * The string that names this type in calibrator queries and calibration setups.
     */
    public String getIntendedUse() {
        return intendedUse;
    }
}

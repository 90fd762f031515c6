package alma.obsprep.services.calibration;

/**
 * The kinds of calibration observation an SB holds, with the key of their default times in
 * CalObs.properties.
 */
public enum CalType {
    AMPLITUDE("amplitude"),
    ATMOSPHERIC("atmospheric"),
    BANDPASS("bandpass"),
    CHECK_SOURCE("checkSource"),
    DELAY("delay"),
    PHASE("phase"),
    POINTING("pointing"),
    POLARIZATION("polarization"),
    SIDEBAND_RATIO("sidebandRatio");

    /**
     * Key under which CalObs.properties holds this type's default times; it must match a key in
     * that file.
     */
    final String key;

    CalType(String key) {
        this.key = key;
    }
}

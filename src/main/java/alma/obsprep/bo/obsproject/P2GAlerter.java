package alma.obsprep.bo.obsproject;

/**
 * Names the log of the findings that the Phase 2 group (P2G) is to look at, such as a Band 7
 * long-baseline goal whose calibration could not be checked.
 */
public final class P2GAlerter {

    /**
     * Private so that no instance can be made outside this class.
     */
    private P2GAlerter() {
    }
}

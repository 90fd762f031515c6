/*
 * Phase calibration, timed through CalObs under the key phase.
 */
package alma.obsprep.services.calibration;

public class PhaseCalObs extends CalObs {
    public PhaseCalObs() {
        super(CalType.PHASE);
    }
}

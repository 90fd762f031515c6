/*
 * Amplitude calibration, timed through CalObs under the key amplitude.
 */
package alma.obsprep.services.calibration;

public class AmplitudeCalObs extends CalObs {
    public AmplitudeCalObs() {
        super(CalType.AMPLITUDE);
    }
}

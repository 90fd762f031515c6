/*
 * Bandpass calibration, timed through CalObs under the key bandpass.
 */
package alma.obsprep.services.calibration;

public class BandpassCalObs extends CalObs {
    public BandpassCalObs() {
        super(CalType.BANDPASS);
    }
}

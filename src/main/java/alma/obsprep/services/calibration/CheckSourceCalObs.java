/*
 * Check-source calibration, timed through CalObs under the key checkSource.
 */
package alma.obsprep.services.calibration;

public class CheckSourceCalObs extends CalObs {
    public CheckSourceCalObs() {
        super(CalType.CHECK_SOURCE);
    }
}

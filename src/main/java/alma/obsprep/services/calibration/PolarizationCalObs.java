/*
 * Polarization calibration, timed through CalObs under the key polarization.
 */
package alma.obsprep.services.calibration;

public class PolarizationCalObs extends CalObs {
    public PolarizationCalObs() {
        super(CalType.POLARIZATION);
    }
}

/*
 * Atmospheric calibration, timed through CalObs under the key atmospheric.
 */
package alma.obsprep.services.calibration;

public class AtmosphericCalObs extends CalObs {
    public AtmosphericCalObs() {
        super(CalType.ATMOSPHERIC);
    }
}

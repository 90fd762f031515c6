/*
 * Delay calibration, timed through CalObs under the key delay.
 */
package alma.obsprep.services.calibration;

public class DelayCalObs extends CalObs {
    public DelayCalObs() {
        super(CalType.DELAY);
    }
}

package alma.obsprep.services.calibration;

import alma.obsprep.bo.obsproject.ScienceGoal;

/**
 * Done for the whole science goal, with the default times.
 */
public class PointingCalObs extends CalObs {
    public PointingCalObs(ScienceGoal scienceGoal) {
        // The POINTING type selects the times, from the pointing key of CalObs.properties.
        super(CalType.POINTING);
    }
}

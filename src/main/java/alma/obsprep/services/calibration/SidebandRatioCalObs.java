package alma.obsprep.services.calibration;

import alma.obsprep.bo.obsproject.ScienceGoal;

/**
 * Done for the whole science goal, with the default times.
 */
public class SidebandRatioCalObs extends CalObs {
    public SidebandRatioCalObs(ScienceGoal scienceGoal) {
        // The SIDEBAND_RATIO type selects the sidebandRatio key of CalObs.properties.
        super(CalType.SIDEBAND_RATIO);
    }
}

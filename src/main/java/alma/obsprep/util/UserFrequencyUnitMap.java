package alma.obsprep.util;

import alma.valuetypes.Frequency;
import alma.valuetypes.UserFrequency;

/**
 * The frequency units plus the velocity units, which give a frequency width (offset) at the
 * observing frequency: df = v / c * f.
 */
public class UserFrequencyUnitMap extends FrequencyDependentUnitMap {

    private static final double C = 299_792_458.0;

    public UserFrequencyUnitMap(UserFrequency owner) {
        super(UnitMapConfigurator.getUnitMap(Frequency.class), owner);
        addNonModelUnit(UserFrequency.USERUNIT_M_S);
        addNonModelUnit(UserFrequency.USERUNIT_KM_S);
    }

    @Override
    protected double nonModelFactor(String unit) {
        // Any unit other than km/s is taken as m/s.
        double metresPerSecond = UserFrequency.USERUNIT_KM_S.equals(unit) ? 1000.0 : 1.0;
        // The factor is in Hz, the frequency base unit. Example: 1 km/s at 100 GHz gives 1000 /
        // 299792458 * 1e11, about 333.6 kHz.
        return metresPerSecond / C * observingFrequencyHz();
    }
}

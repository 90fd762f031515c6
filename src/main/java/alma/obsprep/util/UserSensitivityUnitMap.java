/*
 * Extends the sensitivity unit map with K and mK, whose factor to Jy depends on the owner's beam
 * size and on the observing frequency the base map holds. The constructor registers both
 * temperature units, and nonModelFactor recomputes the factor from the current beam size on each
 * call.
 */
package alma.obsprep.util;

import alma.valuetypes.Angle;
import alma.valuetypes.Sensitivity;
import alma.valuetypes.UserSensitivity;

/**
 * The flux density units plus the Rayleigh-Jeans brightness temperature units of a Gaussian
 * beam: S = 2 k nu^2 T Omega / c^2, with Omega = pi theta^2 / (4 ln 2).
 */
public class UserSensitivityUnitMap extends FrequencyDependentUnitMap {

    private static final double C = 299_792_458.0;
    private static final double K_BOLTZMANN = 1.380649e-23;
    private static final double JY = 1e-26;

    private final UserSensitivity owner;

    public UserSensitivityUnitMap(UserSensitivity owner) {
        super(UnitMapConfigurator.getUnitMap(Sensitivity.class), owner);
        this.owner = owner;
        addNonModelUnit(UserSensitivity.USERUNIT_K);
        addNonModelUnit(UserSensitivity.USERUNIT_MK);
    }

    @Override
    protected double nonModelFactor(String unit) {
        if (owner.getBeamsize() == null) {
            // With no beam size the factor is NaN rather than an exception.
            return Double.NaN;
        }
        double theta = owner.getBeamsize().getContentInUnits(Angle.UNIT_RAD);
        double omega = Math.PI * theta * theta / (4 * Math.log(2));
        double nu = observingFrequencyHz();
        // For example, a 1 arcsec beam (4.848e-6 rad) at 100 GHz gives Omega of about 2.66e-11 sr
        // and about 8.18e-3 Jy per K, so 1 K is about 8.18 mJy and 1 mK is about 8.18 uJy.
        double jyPerKelvin = 2 * K_BOLTZMANN * nu * nu * omega / (C * C) / JY;
        return UserSensitivity.USERUNIT_MK.equals(unit) ? jyPerKelvin / 1000.0 : jyPerKelvin;
    }

    @Override
    protected String missingDependee() {
        return "an observing frequency and a beam size";
    }
}

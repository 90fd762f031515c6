package alma.obsprep.util;

import alma.obsprep.bo.enumerations.Antenna;
import alma.valuetypes.Angle;
import alma.valuetypes.UserAngle;

/**
 * The angle units plus hours (of right ascension) and the fraction of the main beam of an
 * antenna at the observing frequency.
 */
public class UserAngleUnitMap extends FrequencyDependentUnitMap {

    /**
     * Speed of light in m/s.
     */
    private static final double C = 299_792_458.0;
    private static final double ARCSEC_PER_RAD = 180.0 * 3600.0 / Math.PI;

    private Antenna antenna = Antenna.ANTENNA_12M;

    public UserAngleUnitMap(UserAngle owner) {
        super(UnitMapConfigurator.getUnitMap(Angle.class), owner);
        addNonModelUnit(UserAngle.USERUNIT_H);
        addNonModelUnit(UserAngle.USERUNIT_FRACTION_OF_MAIN_BEAM);
    }

    public void setAntenna(Antenna antenna) {
        this.antenna = antenna;
        updateUnitMap();
    }

    @Override
    protected double nonModelFactor(String unit) {
        if (UserAngle.USERUNIT_H.equals(unit)) {
            // One hour of right ascension is 15 degrees, which is 54000 arcsec.
            return 15.0 * 3600.0;
        }
        // main beam FWHM in arcsec
        return Antenna.BEAMSIZE_FACTOR * C / observingFrequencyHz() / antenna.getDiameter() * ARCSEC_PER_RAD;
    }
}

/*
 * Checks the user-unit value types: angles given as fractions of the main beam, whose size depends
 * on the observing frequency and antenna, and frequency widths given in km/s, which need the
 * observing frequency to become a frequency offset. It also checks that a deep copy owns its
 * frequency and that unknown or unconvertible units are refused.
 */
package alma.valuetypes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import alma.obsprep.bo.enumerations.Antenna;

import org.junit.jupiter.api.Test;

class UserUnitsTest {

    private static final double C = 299_792_458.0;
    /**
     * 180 × 3600 / π ≈ 206264.8 arcsec in one radian.
     */
    private static final double ARCSEC_PER_RAD = 180 * 3600 / Math.PI;

    @Test
    void fractionOfMainBeamConvertsToArcsecAndBack() {
        // 1.13 λ/D: λ = c / 100 GHz ≈ 2.998 mm, over 12 m gives 2.498e-4 rad, times 1.13 gives
        // 2.823e-4 rad.
        double beam12m = 1.13 * C / 100e9 / 12 * ARCSEC_PER_RAD; // about 58.2 arcsec
        UserAngle spacing = UserAngle.createUserAngle(0.5, UserAngle.USERUNIT_FRACTION_OF_MAIN_BEAM,
                Frequency.createFrequencyGHZ(100), Antenna.ANTENNA_12M);
        assertEquals(0.5 * beam12m, spacing.getContentInUnits(Angle.UNIT_ARCSEC), 1e-9);
        // The value stays in the unit it was entered in; arcsec are only derived on request.
        assertEquals(0.5, spacing.getUserContent(), 1e-12);

        UserAngle back = UserAngle.createUserAngle(beam12m, Angle.UNIT_ARCSEC, Frequency.createFrequencyGHZ(100),
                Antenna.ANTENNA_7M);
        // A 7 m dish has a beam 12/7 as wide at the same frequency, so one 12 m beam is 7/12 of
        // it.
        assertEquals(7.0 / 12.0, back.getContentInUnits(UserAngle.USERUNIT_FRACTION_OF_MAIN_BEAM), 1e-12);
        back.setObservingFrequency(Frequency.createFrequencyGHZ(200));
        // Doubling the frequency halves the beam, so the same angle becomes 14/12 of it.
        assertEquals(14.0 / 12.0, back.getContentInUnits(UserAngle.USERUNIT_FRACTION_OF_MAIN_BEAM), 1e-12);
    }

    @Test
    void deepCopyKeepsUserUnitAndOwnFrequency() {
        UserAngle a = UserAngle.createUserAngle(1.0, UserAngle.USERUNIT_FRACTION_OF_MAIN_BEAM,
                Frequency.createFrequencyGHZ(100));
        UserAngle copy = a.deepCopy();
        assertNotSame(a.getObservingFrequency(), copy.getObservingFrequency());
        assertEquals(UserAngle.USERUNIT_FRACTION_OF_MAIN_BEAM, copy.getUserUnit());
        copy.setObservingFrequency(Frequency.createFrequencyGHZ(50));
        // The original still reads 1.0, so changing the copy's frequency did not reach it.
        assertEquals(1.0, a.getUserContent(), 1e-12);
        assertEquals(0.5, copy.getUserContent(), 1e-12); // twice the beam at half the frequency
    }

    @Test
    void velocityWidthConvertsToFrequencyOffsetAtRestFrequency() {
        UserFrequency width = UserFrequency.createUserFrequency(10.0, UserFrequency.USERUNIT_KM_S);
        width.setObservingFrequency(Frequency.createFrequencyGHZ(100));
        // Δf = v/c × f0: 10 km/s at 100 GHz gives about 3.3356 MHz.
        assertEquals(10e3 / C * 100e9 / 1e6, width.getContentInUnits(Frequency.UNIT_MHZ), 1e-12);

        UserFrequency offset = UserFrequency.createUserFrequency(1.0, Frequency.UNIT_MHZ);
        offset.setObservingFrequency(Frequency.createFrequencyGHZ(230));
        // Inverse case: 1 MHz at 230 GHz gives about 1.3034 km/s.
        assertEquals(1e6 / 230e9 * C / 1e3, offset.getContentInUnits(UserFrequency.USERUNIT_KM_S), 1e-12);
    }

    @Test
    void unknownOrUnconvertibleUnitsAreRefused() {
        UserAngle a = UserAngle.createUserAngle(1.0, Angle.UNIT_DEG);
        assertThrows(IllegalArgumentException.class, () -> a.setUserUnit("furlong"));
        assertThrows(IllegalArgumentException.class, () -> a.getAngle(UserAngle.USERUNIT_H));
        // Hours are accepted for reading a value (1 deg is 1/15 h), yet getAngle with the same
        // unit is expected to throw.
        assertEquals(1.0 / 15, a.getContentInUnits(UserAngle.USERUNIT_H), 1e-12);
        // no observing frequency: the beam is unknown
        assertThrows(IllegalArgumentException.class,
                () -> a.getContentInUnits(UserAngle.USERUNIT_FRACTION_OF_MAIN_BEAM));
        UserFrequency f = UserFrequency.createUserFrequency(5.0, UserFrequency.USERUNIT_KM_S);
        // This value has no observing frequency, so km/s cannot be turned into Hz.
        assertThrows(IllegalArgumentException.class, () -> f.getContentInUnits(Frequency.UNIT_HZ));
        // A velocity unit is not a Frequency unit.
        assertThrows(IllegalArgumentException.class, () -> Frequency.createFrequency(1.0, "km/s"));
    }
}

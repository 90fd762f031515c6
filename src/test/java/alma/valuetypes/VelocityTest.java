/*
 * Checks Velocity's Doppler arithmetic: shifting a rest frequency under the radio, optical and
 * relativistic definitions and undoing it, expressing a velocity as a redshift and rebuilding it
 * under another definition, and moving an LSRK velocity to the barycentric frame. The unit maps
 * are configured once, before all tests run.
 */
package alma.valuetypes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import alma.obsprep.util.UnitMapConfigurator;

import java.util.Optional;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class VelocityTest {

	@BeforeAll
	static void init() {
		UnitMapConfigurator.configureUnitMaps();
	}

	/**
	 * Builds a velocity with the definition set before the speed.
	 */
	private static Velocity velocity(double kms, String dopplerType) {
		Velocity v = Velocity.createVelocity();
		v.setDopplerCalcType(dopplerType);
		v.setCenterVelocity(Speed.createSpeed(kms, Speed.UNIT_KM_S));
		return v;
	}

	@Test
	void dopplerShiftFollowsTheDefinition() {
		Frequency rest = Frequency.createFrequency(100.0, Frequency.UNIT_GHZ);
		// Radio: f = f0 (1 − β), with β = 3000 / 299792.458 = 0.0100069, giving 0.989993.
		assertEquals(100.0 * 0.989993, velocity(3000, Velocity.DOPPLERCALCTYPE_RADIO).dopplerShift(rest).getContent(), 1e-4);
		// Optical: f = f0 / (1 + β) = 0.990093.
		assertEquals(100.0 * 0.990093, velocity(3000, Velocity.DOPPLERCALCTYPE_OPTICAL).dopplerShift(rest).getContent(), 1e-4);
		// Relativistic: f = f0 √((1 − β)/(1 + β)) = √0.980185 = 0.990043.
		assertEquals(100.0 * 0.990043, velocity(3000, Velocity.DOPPLERCALCTYPE_RELATIVISTIC).dopplerShift(rest).getContent(), 1e-4);
		Velocity radio = velocity(3000, Velocity.DOPPLERCALCTYPE_RADIO);
		assertEquals(100.0, radio.reverseShift(radio.dopplerShift(rest)).getContent(), 1e-9);
		// a speed beyond c gives no shift at all
		assertEquals(100.0, velocity(400000, Velocity.DOPPLERCALCTYPE_RADIO).dopplerShift(rest).getContent(), 1e-9);
	}

	@Test
	void redshiftConvertsBetweenDefinitions() {
		Frequency rest = Frequency.createFrequency(230.538, Frequency.UNIT_GHZ);
		Velocity radio = velocity(3000, Velocity.DOPPLERCALCTYPE_RADIO);
		// For the radio definition the redshift is z = β / (1 − β) = 0.0100069 / 0.989993 =
		// 0.010108.
		assertEquals(0.010108, radio.asRedshift(), 1e-6);
		for (String type : new String[] { Velocity.DOPPLERCALCTYPE_OPTICAL, Velocity.DOPPLERCALCTYPE_RELATIVISTIC }) {
			// The same redshift rebuilt under another definition must give the same observed
			// frequency and the same redshift.
			Velocity other = velocity(0, type).fromRedshift(radio.asRedshift());
			assertEquals(type, other.getDopplerCalcType());
			assertEquals(radio.dopplerShift(rest).getContent(), other.dopplerShift(rest).getContent(), 1e-9);
			assertEquals(radio.asRedshift(), other.asRedshift(), 1e-12);
		}
		// An optical velocity is c·z. The 0.5 km/s tolerance covers the rounding of 0.010108 in
		// its sixth decimal: 5e-7 × c is about 0.15 km/s.
		assertEquals(0.010108 * Velocity.C / 1000, velocity(0, Velocity.DOPPLERCALCTYPE_OPTICAL)
				.fromRedshift(radio.asRedshift()).getCenterVelocity().getContentInUnits(Speed.UNIT_KM_S), 0.5);
	}

	@Test
	void lsrkVelocityBecomesBarycentric() {
		SkyCoordinates towardsSolarMotionY = SkyCoordinates.createSkyCoordinates(SkyCoordinates.TYPE_ABSOLUTE);
		towardsSolarMotionY.setLongitude(Longitude.createLongitude(90.0, Angle.UNIT_DEG));
		Velocity lsr = velocity(0, Velocity.DOPPLERCALCTYPE_RADIO);
		lsr.setReferenceSystem(Velocity.REFERENCESYSTEM_LSR);
		// LSR is expected to be stored as LSRK.
		assertEquals(Velocity.REFERENCESYSTEM_LSRK, lsr.getReferenceSystem());

		Velocity bary = lsr.getVelocityInDefaultReferenceFrame(towardsSolarMotionY, Optional.empty());
		// assertSame expects the very same constant string, not merely an equal one.
		assertSame(Velocity.REFERENCESYSTEM_BAR, bary.getReferenceSystem());
		// With zero LSRK velocity, the result is only the projection of the LSRK-to-barycentre
		// motion onto this direction.
		assertEquals(17.31726, bary.getCenterVelocity().getContentInUnits(Speed.UNIT_KM_S), 1e-6);
		// barycentric velocities are kept as they are
		assertEquals(17.31726, bary.getVelocityInDefaultReferenceFrame(towardsSolarMotionY, Optional.empty())
				.getCenterVelocity().getContentInUnits(Speed.UNIT_KM_S), 1e-9);
	}
}

/*
 * Builds science goals with 1.875 GHz windows and asks BaseBandDeployer whether they fit in four
 * basebands under one LO setting. The boolean passed to isDeployable decides whether the key
 * target's source velocity shifts the windows first. The constructor throws when the goal has no
 * windows.
 */
package alma.obsprep.services.generator;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.schedblock.CorrConfigMode;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.valuetypes.Frequency;
import alma.valuetypes.Speed;
import alma.valuetypes.Velocity;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BaseBandDeployerTest {

    @BeforeAll
    static void init() throws Exception {
        // Services are set up once for the whole class, before any goal is created.
        InitServices.init();
    }

    /** A goal with 1.875 GHz wide windows at the given rest frequencies. */
    private static SpectralSetupParameters setup(ScienceGoal goal, double... ghz) {
        // Windows are added to the goal's own setup, so a deployer built on the returned object
        // sees later changes to the goal, such as a new source velocity.
        SpectralSetupParameters ssp = goal.getSpectralSetupParameters();
        for (double f : ghz) {
            ScienceSpectralWindow w = ScienceSpectralWindow.createScienceSpectralWindow();
            w.setCenterFrequency(Frequency.createFrequencyGHZ(f));
            w.setCorrConfigMode(CorrConfigMode.getCorrConfigMode(55));
            ssp.addAbstractScienceSpectralWindow(w);
        }
        return ssp;
    }

    @Test
    void windowsGoInFourBasebandsWithinTheSidebandsOfOneLO() throws Exception {
        // band 3 (IF 4-8 GHz): 100 and 112 GHz lie in the two sidebands of an LO at 106 GHz
        assertTrue(new BaseBandDeployer(setup(ScienceGoal.createScienceGoal(), 100.0, 101.0, 112.0)).isDeployable(false));
        // 18 GHz apart is beyond the reach of both sidebands
        assertFalse(new BaseBandDeployer(setup(ScienceGoal.createScienceGoal(), 100.0, 118.0)).isDeployable(false));
        // five windows 2 GHz apart need five basebands
        assertFalse(new BaseBandDeployer(setup(ScienceGoal.createScienceGoal(), 98.0, 100.0, 102.0, 104.0, 106.0))
                .isDeployable(false));
        // A goal with no windows is rejected already in the constructor.
        assertThrows(BaseBandNotDeployableException.class, () -> new BaseBandDeployer(setup(ScienceGoal.createScienceGoal())));
    }

    @Test
    void theKeyTargetsVelocityStretchesTheWindowsApart() throws Exception {
        ScienceGoal goal = ScienceGoal.createScienceGoal();
        BaseBandDeployer deployer = new BaseBandDeployer(setup(goal, 100.0, 114.0));
        // Edge to edge, windows at 100 and 114 GHz span 99.0625 to 114.9375 GHz, that is 15.875
        // GHz, inside the 16 GHz from the low edge of the lower sideband to the high edge of the
        // upper one.
        assertTrue(deployer.isDeployable(true));

        Velocity v = Velocity.createVelocity();
        v.setCenterVelocity(Speed.createSpeed(-9000.0, Speed.UNIT_KM_S));
        goal.getKeyTargetParameters().setSourceVelocity(v);
        // At -9000 km/s the sky frequencies rise by about 3%, to roughly 103.0 and 117.4 GHz,
        // which widens the span past 16 GHz; with false the rest frequencies are used and still
        // fit.
        assertFalse(deployer.isDeployable(true));
        assertTrue(deployer.isDeployable(false));
    }
}

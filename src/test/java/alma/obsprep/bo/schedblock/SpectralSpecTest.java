/*
 * Builds a band 6 spectral spec with two basebands and checks how basebands, windows and
 * correlator modes depend on each other. It covers baseband names and indices, the
 * highest-frequency window, whether the setup is pure TDM, and the data rates for the default
 * array and for the 7-m array. Full service initialisation runs once, before the test.
 */
package alma.obsprep.bo.schedblock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.obsprep.bo.enumerations.ArrayRequested;
import alma.obsprep.bo.schedblock.data.SchedBlockData;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.valuetypes.DataRate;
import alma.valuetypes.Frequency;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SpectralSpecTest {

    @BeforeAll
    static void init() throws Exception {
        InitServices.init();
    }

    /** Set up as BaseBandConfigTabbedEditor's main does. */
    @Test
    void basebandsWindowsAndTheirDataRate() throws Exception {
        SchedBlock sb = SchedBlockData.createSchedBlock();
        SpectralSpec ss = SpectralSpec.createSpectralSpecWithBLCorrelatorConfiguration();
        sb.addSpectralSpec(ss);
        ss.setRestFrequency(Frequency.createFrequencyGHZ(230.0));
        // The band name is looked up from the rest frequency in GHz, and 230 GHz must fall in band
        // 6.
        ss.getFrequencySetup().setReceiverBand(ReceiverBand.getReceiverBandName(230.0));
        assertEquals(6, ss.getReceiverBand().getNumber());
        // Before any baseband exists, the highest-frequency query must throw rather than return a
        // value.
        assertThrows(SpectralSpec.IncompleteCorrelatorSetupFoundException.class,
                () -> ss.getFilteredSpectralWindow(SpectralSpec.FilteringCriteria.HIGHESTFREQUENCY));

        AbstractBaseBandConfig bb1 = ss.addNewBaseBand().getBaseBandConfig();
        bb1.setCenterFrequency(Frequency.createFrequencyGHZ(230.0));
        // This window keeps its defaults, which the data rate below counts as 120 effective TDM
        // channels.
        bb1.addNewSpectralWindow();
        AbstractBaseBandConfig bb2 = ss.addNewBaseBand().getBaseBandConfig();
        bb2.setCenterFrequency(Frequency.createFrequencyGHZ(232.0));
        SpectralWindowBand fdm = bb2.addNewSpectralWindow();
        // Names and getBaseBandIndex start at 1, while getBaseBand takes a 0-based position.
        assertEquals("BB_2", ss.getBaseBand(1).getBaseBandName());
        assertEquals(2, bb2.getBaseBandIndex());
        // bb2's centre at 232 GHz is the highest.
        assertEquals(232.0, ss.getFilteredSpectralWindow(SpectralSpec.FilteringCriteria.HIGHESTFREQUENCY).getContentInGHz(), 1e-9);
        assertTrue(ss.isPureTDM());

        // 1875 MHz with 3840 channels is the TFB mode of 2000 MHz and 4096 channels.
        fdm.setBandParameters(Frequency.createFrequencyMHZ(1875.0), 3840, SpectralWindowBand.ChannelType.EFFECTIVE);
        // Setting effective values makes the window derive the nominal mode: 1875 = 2000 x 15/16
        // MHz and 3840 = 4096 x 15/16 channels.
        assertEquals(4096, fdm.getNominalNumberOfChannels());
        assertTrue(fdm.getCorrConfigMode().isValid());
        assertFalse(ss.isPureTDM());

        // 50 antennas for data rates in band 6: 1275 correlations, 2 products, 8 bytes per value,
        // 120 effective TDM channels and 3840 FDM channels, per 1.008 s.
        ss.getCorrelatorConfiguration().dataRateChanged();
        // Correlations are n(n+1)/2, so 50 antennas give 1275. The rate in bytes per 1.008 s,
        // divided by 1e6, gives MB/s; bb1 counts only its 120 TDM channels.
        assertEquals(1275 * 2 * 120 * 8 / 1.008e6, bb1.getInstantaneousDataRate().getContentInUnits(DataRate.UNIT_MB_S), 1e-9);
        // The spec's total adds bb2's 3840 channels to bb1's 120.
        assertEquals(1275 * 2 * (120 + 3840) * 8 / 1.008e6, ss.getInstantaneousDataRate().getContentInUnits(DataRate.UNIT_MB_S), 1e-9);
        // The 7-m array has 12: 78 correlations.
        ss.getCorrelatorConfiguration().getDataRateCalculator().updateDataRateForConfig(ss.getCorrelatorConfiguration(), ArrayRequested.SEVEN_M);
        // The same formula applies with 12 antennas, which give 78 correlations.
        assertEquals(78 * 2 * 120 * 8 / 1.008e6, bb1.getInstantaneousDataRate().getContentInUnits(DataRate.UNIT_MB_S), 1e-9);

        // 60 GHz lies in no receiver band, so the lookup throws.
        assertThrows(IllegalArgumentException.class, () -> ReceiverBand.getReceiverBand(Frequency.createFrequencyGHZ(60.0)));
    }
}

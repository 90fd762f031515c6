/*
 * Checks the correlator mode lookups of the singleton OTConfigModeDecoder. It finds modes by
 * nominal bandwidth, channels, bits, oversampling, polarisation and optionally filter, and it
 * builds label arrays with per-label effectivity flags from the known modes. It also covers the
 * JCS region that answers repeated lookups and the sensitivity-improved and fraction groupings of
 * a mode. Every test uses the instance from getInstance, so lookups and cached results carry over
 * between tests. The cache test reads the findMode1Cache region, so InitServices.init must have
 * run before any test.
 */
package alma.obsprep.bo.schedblock;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.obsprep.bo.enumerations.CorrBits;
import alma.obsprep.bo.enumerations.CorrFilter;
import alma.obsprep.bo.enumerations.CorrFraction;
import alma.obsprep.bo.enumerations.CorrPolarization;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.valuetypes.Frequency;

import java.util.Arrays;
import java.util.Set;

import org.apache.commons.jcs.JCS;
import org.apache.commons.jcs.engine.control.CompositeCache;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class OTConfigModeDecoderTest {

    /** Configures the JCS regions from config/jcscache.properties. */
    @BeforeAll
    static void init() throws Exception {
        InitServices.init();
    }

    @Test
    void findsTheModeOfBandwidthChannelsPolarisationAndFilter() {
        OTConfigModeDecoder decoder = OTConfigModeDecoder.getInstance();

        // With the filter given, TDM at 2 GHz with 128 channels must give 15.625 MHz resolution
        // (2000 / 128) and 1875 MHz effective bandwidth, which is 15/16 of nominal, or 120
        // channels of 15.625 MHz.
        CorrConfigMode tdm = decoder.findMode(Frequency.createFrequencyGHZ(2.0), 128, CorrBits.B2x2, false,
                CorrPolarization.DOUBLE, CorrFilter.TDM);
        assertTrue(tdm.isValid());
        assertEquals(CorrFilter.TDM, tdm.getFilter());
        // Frequencies are compared in MHz with a 1e-9 tolerance because they come back as doubles.
        assertEquals(15.625, tdm.getResolution().getContentInMHz(), 1e-9);
        assertEquals(1875.0, tdm.getEffectiveBandwidth().getContentInMHz(), 1e-9);

        // The same bandwidth and channels exist for TFB only with other polarisations: TFB is
        // tried first, then TDM.
        assertSame(tdm, decoder.findMode(Frequency.createFrequencyMHZ(2000.0), 128, CorrBits.B2x2, false,
                CorrPolarization.DOUBLE));
        // Without a filter, 62.5 MHz with 4096 channels must match a full-fraction TFB mode that
        // is not a sensitivity-improve mode.
        CorrConfigMode fdm = decoder.findMode(Frequency.createFrequencyMHZ(62.5), 4096, CorrBits.B2x2, false,
                CorrPolarization.DOUBLE);
        assertEquals(CorrFilter.TFB, fdm.getFilter());
        assertEquals(CorrFraction.FULL, fdm.getFraction());
        assertFalse(fdm.isSensitivityImproveMode());

        // No mode has 100 channels, and TDM has no 62.5 MHz band.
        assertSame(CorrConfigMode.INVALID_CORRCONFIGMODE, decoder.findMode(Frequency.createFrequencyGHZ(2.0), 100,
                CorrBits.B2x2, false, CorrPolarization.DOUBLE));
        // With TDM named explicitly there is no other filter to fall back on, so this miss comes
        // back invalid.
        assertFalse(decoder.findMode(Frequency.createFrequencyMHZ(62.5), 4096, CorrBits.B2x2, false,
                CorrPolarization.DOUBLE, CorrFilter.TDM).isValid());
    }

    @Test
    void labelArraysComeFromTheModes() {
        OTConfigModeDecoder decoder = OTConfigModeDecoder.getInstance();
        // Bandwidth labels are sorted upward, doubling from 31.25 MHz to 2000 MHz, seven in all.
        String[] bandwidths = decoder.getKnownNominalBandwidthLabels();
        assertArrayEquals(new String[] { "31.25 MHz", "62.5 MHz", "125 MHz", "250 MHz", "500 MHz", "1000 MHz", "2000 MHz" },
                bandwidths);
        String[] channels = decoder.getKnownNominalChannelLabels();
        // Index lookups return a position in the matching label array, or -1 for a value that no
        // mode has, as with 100 channels.
        assertEquals("128", channels[decoder.getNominalChannelLabelIndex(128)]);
        assertEquals(-1, decoder.getNominalChannelLabelIndex(100));
        assertEquals("2000 MHz", bandwidths[decoder.getNominalBandwidthLabelIndex(Frequency.createFrequencyGHZ(2.0))]);
        String[] resolutions = decoder.getKnownResolutionLabels();
        assertEquals("15.625 MHz", resolutions[decoder.getResolutionLabelIndex(Frequency.createFrequencyMHZ(15.625))]);
        // The finest resolution comes first; 31.25 MHz divided by 8192 channels is about 3.8147
        // kHz.
        assertEquals("3.8147 kHz", resolutions[0]);

        // Only single polarisation modes have 8192 channels; every channel count of the dual
        // polarisation modes is marked.
        Set<CorrConfigMode> dual = decoder.findMode(CorrPolarization.DOUBLE);
        // The effectivity array is parallel to the channel label array: an element is true when
        // some mode in the given set has that label's value.
        boolean[] effective = decoder.nominalChannelLabelEffectivity(dual);
        assertFalse(effective[decoder.getNominalChannelLabelIndex(8192)]);
        for (CorrConfigMode mode : dual) {
            assertTrue(effective[decoder.getNominalChannelLabelIndex(mode.getNominalChannels())]);
        }
        // Index 6 is the 2000 MHz label and index 0 is the 31.25 MHz label, so TDM modes must
        // cover the first of these and not the second.
        assertTrue(decoder.nominalBandwidthLabelEffectivity(decoder.findMode(CorrFilter.TDM))[6]);
        assertFalse(decoder.nominalBandwidthLabelEffectivity(decoder.findMode(CorrFilter.TDM))[0]);
    }

    @Test
    void secondIdenticalLookupIsServedFromTheCache() {
        OTConfigModeDecoder decoder = OTConfigModeDecoder.getInstance();
        // getCacheControl gives access to the region's RAM hit counter, which is read around the
        // repeated calls.
        CompositeCache<Double, CorrConfigMode> region = JCS.<Double, CorrConfigMode>getInstance("findMode1Cache").getCacheControl();

        // This String overload takes bits and polarisation by name; with oversampling on, the mode
        // must also report sensitivity-improve mode.
        CorrConfigMode first = decoder.findMode(Frequency.createFrequencyMHZ(1000.0), 2048, "BITS_2x2", true, "XX,YY");
        assertTrue(first.isOversampling() && first.isSensitivityImproveMode());
        // The count is taken after the first lookup and only its increase is checked, because
        // earlier tests may already have hit the region.
        int hits = region.getHitCountRam();
        assertSame(first, decoder.findMode(Frequency.createFrequencyMHZ(1000.0), 2048, "BITS_2x2", true, "XX,YY"));
        assertEquals(hits + 1, region.getHitCountRam());

        // A miss is cached too.
        assertFalse(decoder.findMode(Frequency.createFrequencyMHZ(1000.0), 100, "BITS_4x4", false, "XX").isValid());
        assertFalse(decoder.findMode(Frequency.createFrequencyMHZ(1000.0), 100, "BITS_4x4", false, "XX").isValid());
        // The repeated miss counts as a hit as well, so the total is two above the baseline.
        assertEquals(hits + 2, region.getHitCountRam());
    }

    @Test
    void sensitivityImprovedGroupAndFractions() {
        OTConfigModeDecoder decoder = OTConfigModeDecoder.getInstance();
        // The base mode for the grouping checks is TFB at 1000 MHz with 4096 channels, 2 bits,
        // dual polarisation and no oversampling.
        CorrConfigMode mode = decoder.findMode(Frequency.createFrequencyMHZ(1000.0), 4096, CorrBits.B2x2, false,
                CorrPolarization.DOUBLE, CorrFilter.TFB);
        // 2048 channels oversampled at 1000 and 500 MHz, 1024 channels with 4 bits at 1000, 500
        // and 250 MHz, and the mode itself.
        Set<CorrConfigMode> group = decoder.getSensitivityImprovedGroup(mode.getMode());
        // Two oversampled modes, three 4-bit modes and the mode itself make 6.
        assertEquals(6, group.size());
        assertTrue(group.contains(mode));
        // A mode that is itself oversampled must have an empty group.
        assertTrue(decoder.getSensitivityImprovedGroup(decoder.findMode(Frequency.createFrequencyMHZ(1000.0), 2048,
                CorrBits.B2x2, true, CorrPolarization.DOUBLE, CorrFilter.TFB).getMode()).isEmpty());

        // The 31.25 MHz case takes the 4-bit modes with a quarter of the channels only.
        CorrConfigMode narrow = decoder.findMode(Frequency.createFrequencyMHZ(31.25), 4096, CorrBits.B2x2, false,
                CorrPolarization.DOUBLE, CorrFilter.TFB);
        // With the mode itself counted, as at 1000 MHz, one other member remains.
        assertEquals(2, decoder.getSensitivityImprovedGroup(narrow.getMode()).size());

        // Same bandwidth (1000 MHz, full and half) or same resolution (500 MHz at half, 250 MHz at
        // a quarter, and so on).
        Set<CorrConfigMode> fractions = decoder.getFractionSet(mode.getMode());
        // The stream order is compared, so getFractionSet must iterate in a fixed order: full
        // first, then the two halves, then ever smaller fractions.
        assertEquals(Arrays.asList(CorrFraction.FULL, CorrFraction.HALF, CorrFraction.HALF, CorrFraction.QUARTER,
                CorrFraction.EIGHTH, CorrFraction.SIXTEENTH),
                fractions.stream().map(CorrConfigMode::getFraction).collect(java.util.stream.Collectors.toList()));
    }
}

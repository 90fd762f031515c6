/*
 * Tests a SpectralWindowModel wrapped in a SpectralWindowEditor over single windows, sideband
 * pairs and ACA windows. Edits enter either through the controller's widgetUpdated or straight
 * through update. The test checks the window object and the values published by the model and its
 * channel-average sub-model: resolution and data rate as bandwidth and averaging change, centre
 * adjustment to the channel grid, per-sideband averaging and ACA profile synthesis. Unreadable
 * input either leaves stored values alone or is echoed back.
 */
package alma.obsprep.ot.models.schedblock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import alma.obsprep.bo.schedblock.AbstractBaseBandConfig;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.SpectralWindowBand;
import alma.obsprep.bo.schedblock.SpectralWindowPair;
import alma.obsprep.bo.schedblock.data.ACASpectralWindowData;
import alma.obsprep.bo.schedblock.data.SchedBlockData;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.editors.schedblock.SpectralWindowEditor;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.valuetypes.DataRate;
import alma.valuetypes.Frequency;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SpectralWindowModelTest {

	/**
	 * Recreated for each test; holds the last value per field id from the model and its
	 * channel-average sub-model.
	 */
	private final Map<FieldID, Object> published = new HashMap<FieldID, Object>();

	@BeforeAll
	static void init() throws Exception {
		InitServices.init();
	}

	private SpectralWindowEditor editor(Object window) {
		SpectralWindowModel model = new SpectralWindowModel(null);
		// Subscribing before setDocument captures what the model publishes while the window is
		// installed, such as the initial data rate.
		model.subscribe((m, fid, value) -> published.put(fid, value));
		model.getChannelAverageRegionModel().subscribe((m, fid, value) -> published.put(fid, value));
		model.setDocument(window);
		return new SpectralWindowEditor(model);
	}

	private static double mbPerSecond(Object rate) {
		return ((DataRate) rate).getContentInUnits(DataRate.UNIT_MB_S);
	}

	/** A new window of a baseband centred at 230 GHz, in a spec of a scheduling block. */
	private static SpectralWindowBand windowAt230GHz(SpectralSpec ss) {
		// The spec joins a new scheduling block before a baseband is added; the baseband is then
		// centred at 230 GHz and given one new window.
		SchedBlockData.createSchedBlock().addSpectralSpec(ss);
		AbstractBaseBandConfig bb = ss.addNewBaseBand().getBaseBandConfig();
		bb.setCenterFrequency(Frequency.createFrequencyGHZ(230.0));
		return bb.addNewSpectralWindow();
	}

	@Test
	void bandwidthAndAveragingSetResolutionAndDataRate() {
		SchedBlock sb = SchedBlockData.createSchedBlock();
		SpectralSpec ss = SpectralSpec.createSpectralSpecWithBLCorrelatorConfiguration();
		sb.addSpectralSpec(ss);
		ss.setRestFrequency(Frequency.createFrequencyGHZ(230.0));
		AbstractBaseBandConfig bb = ss.addNewBaseBand().getBaseBandConfig();
		bb.setCenterFrequency(Frequency.createFrequencyGHZ(230.0));
		SpectralWindowBand spw = bb.addNewSpectralWindow();
		SpectralWindowEditor editor = editor(spw);
		SpectralWindowModel model = editor.getModel();
		// 50 antennas in band 6: 1275 correlations, 2 products, 8 bytes, 120 effective channels, per 1.008 s
		assertEquals(1275 * 2 * 120 * 8 / 1.008e6, mbPerSecond(published.get(SpectralWindowEditor.DATARATE_FID)), 1e-9);

		// Averaging 2 halves the effective channels from 120 to 60, so the rate falls from about
		// 2.43 to 1.21 MB/s, and the resolution becomes 2000 MHz x 2 / 128 = 31.25 MHz.
		model.getController().widgetUpdated(editor, SpectralWindowEditor.AVGFACTOR_BL_FID, "2");
		assertEquals(2, spw.getSpectralAveragingFactor());
		assertEquals(2000.0 * 2 / 128, ((Frequency) published.get(SpectralWindowEditor.RESOLUTION_FID)).getContentInMHz(), 1e-9);
		assertEquals(1275 * 2 * 60 * 8 / 1.008e6, mbPerSecond(published.get(SpectralWindowEditor.DATARATE_FID)), 1e-9);

		// The bandwidth arrives as an HTML-wrapped label and is read as 1000 MHz; resolution and
		// rate are then checked against the window's own channel counts, with averaging still 2.
		model.getController().widgetUpdated(editor, SpectralWindowEditor.NOM_BANDWIDTH_FID, "<html>1000 MHz</html>");
		assertEquals(1000.0, spw.getNominalBandwidth().getContentInMHz(), 1e-9);
		assertEquals(1000.0 * 2 / spw.getNominalNumberOfChannels(),
				((Frequency) published.get(SpectralWindowEditor.RESOLUTION_FID)).getContentInMHz(), 1e-9);
		assertEquals(1275 * 2 * (spw.getEffectiveNumberOfChannels() / 2.0) * 8 / 1.008e6,
				mbPerSecond(published.get(SpectralWindowEditor.DATARATE_FID)), 1e-9);
		// The published correlator mode matches the window's current mode.
		assertEquals(spw.getCorrConfigMode().getMode(), published.get(SpectralWindowEditor.CONFIGMODE_FID));

		// an unreadable bandwidth leaves the window as it was
		model.getController().widgetUpdated(editor, SpectralWindowEditor.NOM_BANDWIDTH_FID, "wide");
		assertEquals(1000.0, spw.getNominalBandwidth().getContentInMHz(), 1e-9);

		// unreadable averaging is stored as -1 and echoed
		assertEquals(-1, model.update(editor, SpectralWindowEditor.AVGFACTOR_BL_FID, "two"));
	}

	@Test
	void adjustedCentreStaysEditableAndDesiredCentreCanBeTyped() {
		SpectralWindowBand spw = windowAt230GHz(SpectralSpec.createSpectralSpecWithBLCorrelatorConfiguration());
		SpectralWindowModel model = editor(spw).getModel();

		// no desired centre yet: typing one gives the window one, and Adjust puts the centre on the
		// 15.625 MHz channel grid nearest to it
		model.getDesiredCenterFreqModel().update(null, SpectralWindowEditor.DESIREDCENTERFREQ_VALUE_FID, "231.01");
		assertEquals(231.01, spw.getDesiredCenterFrequency().getContentInGHz(), 1e-9);
		model.update(null, SpectralWindowEditor.CF_ADJUST_BUTTON_FID, null);
		// 231.01 GHz is 14784.64 steps of 15.625 MHz; the nearest whole step, 14785, gives
		// 231015.625 MHz.
		assertEquals(231.015625, spw.getCenterFrequency().getContentInGHz(), 1e-9);

		// a centre edit after Adjust reaches the window
		model.getCenterFreqModel().update(null, SpectralWindowEditor.CENTERFREQ_VALUE_FID, "232");
		assertEquals(232.0, spw.getCenterFrequency().getContentInGHz(), 1e-9);
		// The centre edit also republishes the second IF value, here 5.0 GHz.
		assertEquals(5.0, ((Frequency) published.get(SpectralWindowEditor.OMEGA_IF2_FID)).getContentInGHz(), 1e-9);
	}

	@Test
	void pairSplitsAveragingIntoSidebands() {
		SpectralWindowPair pair = SpectralWindowPair.createSpectralWindowPair();
		pair.setCenterFrequency(Frequency.createFrequencyGHZ(100.0));
		SpectralWindowEditor editor = editor(pair);
		SpectralWindowModel model = editor.getModel();
		// A pair publishes its averaging under the per-sideband field, starting at 1, and nothing
		// under the single-window field.
		assertEquals(1, published.get(SpectralWindowEditor.AVGFACTOR_BL_LSB_FID));
		assertEquals(null, published.get(SpectralWindowEditor.AVGFACTOR_BL_FID));

		// Setting the LSB factor through the controller changes only the LSB factor.
		model.getController().widgetUpdated(editor, SpectralWindowEditor.AVGFACTOR_BL_LSB_FID, "4");
		assertEquals(4, pair.getSpectralAveragingFactorLSB());
		assertEquals(1, pair.getSpectralAveragingFactorUSB());
		model.update(editor, SpectralWindowEditor.AVGFACTOR_USB_FID, "8");
		assertEquals(4, pair.getSpectralAveragingFactorLSB());
		assertEquals(8, pair.getSpectralAveragingFactorUSB());
		// publish() resends the current factors, here under the LSB and USB fields.
		model.publish();
		assertEquals(8, published.get(SpectralWindowEditor.AVGFACTOR_USB_FID));
		assertEquals(4, published.get(SpectralWindowEditor.AVGFACTOR_LSB_FID));
		// a pair keeps both sidebands: the change is refused and the box set back
		assertEquals(true, model.update(editor, SpectralWindowEditor.USE_LSB_FID, false));
	}

	@Test
	void acaProfileSynthesisSetsReproductionAndBand() {
		// The window made under the ACA correlator configuration is of the ACA data type, so the
		// cast holds.
		ACASpectralWindowData spw = (ACASpectralWindowData) windowAt230GHz(SpectralSpec.createSpectralSpecWithACACorrelatorConfiguration());
		SpectralWindowModel model = editor(spw).getModel();

		// No synthesis turns reproduction off, and the published effective bandwidth equals the
		// window's own.
		model.update(null, SpectralWindowEditor.SYNTHPROF_FID, ACASpectralWindowData.SYNTHPROF_NOSYNTH);
		assertEquals(false, spw.getFrqChProfReproduction());
		assertEquals(spw.getEffectiveBandwidth().getContentInMHz(),
				((Frequency) published.get(SpectralWindowEditor.EFF_BANDWIDTH_FID)).getContentInMHz(), 1e-9);
		// CDP synthesis turns reproduction on, publishes the nominal channel count as effective
		// channels and publishes the nominal bandwidth in MHz as the ACA effective bandwidth.
		model.update(null, SpectralWindowEditor.SYNTHPROF_FID, ACASpectralWindowData.SYNTHPROF_ACA_CDP);
		assertEquals(true, spw.getFrqChProfReproduction());
		assertEquals(spw.getNominalNumberOfChannels(), published.get(SpectralWindowEditor.EFF_CHANNELS_FID));
		assertEquals(spw.getNominalBandwidth().getContentInMHz(), published.get(SpectralWindowEditor.ACA_EFF_BW_FID));
		// Any other synthesis value is refused with an exception and leaves the last valid setting
		// in place.
		assertThrows(IllegalArgumentException.class, () -> model.update(null, SpectralWindowEditor.SYNTHPROF_FID, "OTHER"));
		assertEquals(ACASpectralWindowData.SYNTHPROF_ACA_CDP, spw.getSynthProf());
	}
}

/*
 * Checks that a spectral line applied to a SpectralSpecModel sets the spec's rest frequency and
 * publishes it. It also checks that only the science window the line was picked for is retuned.
 * The setup has a representative frequency of 230.3 GHz and two windows, at 230.0 and 220.0 GHz,
 * added before the model is built.
 */
package alma.obsprep.ot.models.schedblock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.services.experts.spectralline.SpectralLine;
import alma.valuetypes.Frequency;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SpectralSpecModelTest {

	@BeforeAll
	static void init() {
		InitServices.initModelSupportClasses();
	}

	private static ScienceSpectralWindow window(SpectralSetupParameters setup, double ghz) {
		ScienceSpectralWindow w = ScienceSpectralWindow.createScienceSpectralWindow();
		w.setCenterFrequency(Frequency.createFrequencyGHZ(ghz));
		// The window joins the setup's window list and is returned so that its centre can be
		// checked after the line is applied.
		setup.addAbstractScienceSpectralWindow(w);
		return w;
	}

	@Test
	void aPickedLineTunesTheSpecAndTheWindowItWasPickedFor() {
		SpectralSetupParameters setup = SpectralSetupParameters.createSpectralSetupParameters();
		setup.setRepresentativeFrequency(Frequency.createFrequencyGHZ(230.3));
		ScienceSpectralWindow near = window(setup, 230.0);
		ScienceSpectralWindow far = window(setup, 220.0);
		SpectralSpecModel model = new SpectralSpecModel(setup.getSpectralSpec());
		Map<FieldID, Object> published = new HashMap<>();
		model.subscribe((source, fid, value) -> published.put(fid, value));
		// The line window is the one at 230.0 GHz, 0.3 GHz from the representative frequency,
		// rather than the one 10.3 GHz away.
		assertSame(near, model.getLineWindow());

		SpectralLine line = new SpectralLine();
		line.setFrequency(Frequency.createFrequencyGHZ(230.538));
		// The line carries the UUID of its window; after applyLine only that window moves to
		// 230.538 GHz, and the 220 GHz window keeps its centre.
		line.setScienceSpectralWindowUUID(SpectralSpecModel.getUUID(model.getLineWindow()));
		model.applyLine(line);

		assertEquals(230.538, setup.getSpectralSpec().getFrequencySetup().getRestFrequency().getContentInGHz(), 1e-9);
		assertEquals(230.538, ((Frequency) published.get(SpectralSpecModel.FID_REST_FREQUENCY)).getContentInGHz(), 1e-9);
		assertEquals(230.538, near.getCenterFrequency().getContentInGHz(), 1e-9);
		assertEquals(220.0, far.getCenterFrequency().getContentInGHz(), 1e-9);
	}
}

/*
 * Checks the figures and text sections that TechnicalJustificationModel derives from a science
 * goal. The goal() helper builds a goal with a 0.1 mJy sensitivity over 1 GHz and a 1 mJy peak
 * flux, registered in a project whose proposal is current. publish() captures what the model sends
 * to a subscriber. Tests change the goal directly and publish again. Sections that apply are sent
 * as text, an empty string when nothing has been typed, while hidden sections are never sent and
 * so read back as null.
 */
package alma.obsprep.ot.models.sciencegoals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import alma.obsprep.bo.obsproject.ExpectedProperties;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TechnicalJustification;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.editors.sciencegoals.TechnicalJustificationEditor;
import alma.obsprep.ot.editors.sciencegoals.TechnicalJustificationEditor.TechJustEditor;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.valuetypes.Angle;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;
import alma.valuetypes.Sensitivity;
import alma.valuetypes.UserFrequency;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TechnicalJustificationModelTest {

	@BeforeAll
	static void init() {
		InitServices.initModelSupportClasses();
	}

	/**
	 * The 230 GHz representative frequency is what later turns a km/s line width into a frequency
	 * width.
	 */
	private static ScienceGoal goal() {
		ObsProject project = ObsProject.createObsProject();
		ObsProposal.setCurrent(project.getObsProposal());
		ScienceGoal sg = ScienceGoal.createScienceGoal();
		project.getObsProposal().addAbstractScienceGoal(sg);
		sg.getSpectralSetupParameters().setRepresentativeFrequency(Frequency.createFrequency(230.0, Frequency.UNIT_GHZ));
		PerformanceParameters pp = sg.getPerformanceParameters();
		pp.setDesiredAngularResolution(Angle.createAngle(1.0, Angle.UNIT_ARCSEC));
		pp.setDesiredSensitivity(Sensitivity.createSensitivity(0.1, Sensitivity.UNIT_MJY));
		pp.setDesiredSensitivityFrequencyMeasure(PerformanceParameters.DESIREDSENSITIVITYFREQUENCYMEASURE_USER);
		// Choosing the user frequency measure makes the 1 GHz width the bandwidth that the 0.1 mJy
		// sensitivity refers to.
		pp.setDesiredSensitivityReferenceFrequencyWidth(Frequency.createFrequency(1.0, Frequency.UNIT_GHZ));
		sg.getTargetParameters(0).getExpectedProperties().setExpectedPeakFluxDensity(Flux.createFlux(1.0, Flux.UNIT_MJY));
		return sg;
	}

	/**
	 * Unlike a bare subscription, this helper also publishes once, so the map returned already
	 * holds every value the model sends.
	 */
	private static Map<FieldID, Object> publish(TechnicalJustificationModel model) {
		Map<FieldID, Object> values = new HashMap<>();
		model.subscribe((source, fid, value) -> values.put(fid, value));
		model.publish();
		return values;
	}

	@Test
	void standardPageShowsTheGoalsFiguresAndStoresTypedText() {
		ScienceGoal sg = goal();
		TechnicalJustificationModel model = new TechnicalJustificationModel(sg);
		Map<FieldID, Object> values = publish(model);

		// 0.1 mJy is shown in the smaller unit: 100.00 uJy.
		assertEquals("100.00 uJy", values.get(TechnicalJustificationEditor.FID_DESIRED_SENSITIVITY));
		// 0.1 mJy over 1 GHz is 0.1 * sqrt(1 / 7.5) mJy over the 7.5 GHz of a continuum setup
		assertEquals("36.51 uJy", values.get(TechnicalJustificationEditor.FID_ACHIEVED_CONTINUUM_RMS));
		assertEquals("10.0", values.get(TechnicalJustificationEditor.FID_PEAK_FLUX_SNR));
		// Continuum SNR is the 1 mJy peak over the 36.51 uJy continuum RMS, about 27.39, rounded
		// to 27.4.
		assertEquals("27.4", values.get(TechnicalJustificationEditor.FID_CONT_PEAK_FLUX_SNR));
		assertEquals("1.00 arcsec", values.get(TechnicalJustificationEditor.FID_ANGULAR_RES));
		// The low-SNR warning stays off at an SNR of 10.
		assertEquals(Boolean.FALSE, values.get(TechnicalJustificationEditor.FID_SHOW_SNR_LOW_WARNING));
		assertEquals(Boolean.FALSE, values.get(TechnicalJustificationEditor.FID_IS_VLBI));
		// The sensitivity section is shown but still empty, so it is sent as "" rather than null.
		assertEquals("", values.get(TechnicalJustificationEditor.TechJustEditor.ED_SENSITIVITY.id));
		// VLBI and solar sections are not sent at all for a regular goal.
		assertNull(values.get(TechJustEditor.ED_VLBI.id));
		assertNull(values.get(TechJustEditor.ED_SOLAR.id));

		// Typed text is stored on the goal as a TechnicalJustification whose key is the editor
		// constant's name.
		model.update(null, TechJustEditor.ED_SENSITIVITY.id, "10 sigma is needed to see the disk.");
		TechnicalJustification tj = Arrays.stream(sg.getTechnicalJustification())
				.filter(t -> TechJustEditor.ED_SENSITIVITY.name().equals(t.getJustificationKey())).findFirst().get();
		assertEquals("10 sigma is needed to see the disk.", tj.getJustificationText());

		// a line: its RMS is the requested sensitivity scaled from 1 GHz to the line width of 10 km/s
		ExpectedProperties ep = sg.getTargetParameters(0).getExpectedProperties();
		ep.getExpectedLineWidth().setContentAndUnit(10.0, UserFrequency.USERUNIT_KM_S);
		ep.setExpectedPeakLineFluxDensity(Flux.createFlux(2.0, Flux.UNIT_MJY));
		values = publish(model);
		assertEquals(Boolean.TRUE, values.get(TechnicalJustificationEditor.FID_LINE_FLUX_SET));
		// 10 km/s at 230 GHz is about 7.67 MHz, so the RMS is 0.1 mJy × sqrt(1000 / 7.67), about
		// 1.14 mJy. The 2 mJy line over that gives about 1.75, shown as 1.8.
		assertEquals("1.8", values.get(TechnicalJustificationEditor.FID_LINE_ACHIEVED_SNR));
		assertEquals("10.00 km/s", values.get(TechnicalJustificationEditor.FID_LINE_WIDTH));

		// too faint a source is warned of
		sg.getPerformanceParameters().setDesiredSensitivity(Sensitivity.createSensitivity(0.5, Sensitivity.UNIT_MJY));
		values = publish(model);
		// Raising the sensitivity to 0.5 mJy drops the peak SNR to 1 / 0.5 = 2.0.
		assertEquals("2.0", values.get(TechnicalJustificationEditor.FID_PEAK_FLUX_SNR));
		// At an SNR of 2.0 the low-SNR warning is switched on.
		assertEquals(Boolean.TRUE, values.get(TechnicalJustificationEditor.FID_SHOW_SNR_LOW_WARNING));
	}

	@Test
	void vlbiAndSolarGoalsShowTheirOwnSections() throws Exception {
		ScienceGoal sg = goal();
		TechnicalJustificationModel model = new TechnicalJustificationModel(sg);
		// Text is typed into the sensitivity section while it is still shown, so the test can
		// check what becomes of it once the section is hidden.
		model.update(null, TechJustEditor.ED_SENSITIVITY.id, "typed before the switch");
		// Changing the proposal type to VLBI switches the page to its VLBI layout at the next
		// publish.
		sg.getObsProposal().setProposalType(ObsProposal.PROPOSALTYPE_VLBI);
		Map<FieldID, Object> values = publish(model);
		assertEquals(Boolean.TRUE, values.get(TechnicalJustificationEditor.FID_IS_VLBI));
		assertEquals("", values.get(TechJustEditor.ED_VLBI.id));
		assertNull(values.get(TechJustEditor.ED_SENSITIVITY.id));
		assertNull(values.get(TechJustEditor.ED_SOLAR.id));
		// For VLBI the continuum RMS figure is sent as an empty string.
		assertEquals("", values.get(TechnicalJustificationEditor.FID_ACHIEVED_CONTINUUM_RMS));
		// hiding a section drops its text
		assertEquals(0, Arrays.stream(sg.getTechnicalJustification())
				.filter(t -> TechJustEditor.ED_SENSITIVITY.name().equals(t.getJustificationKey())).count());

		sg.getObsProposal().setProposalType(ObsProposal.PROPOSALTYPE_REGULAR);
		// A solar-mode goal in a regular proposal shows the solar section instead, and hides both
		// VLBI and angular resolution.
		sg.setScienceGoalMode(ScienceGoal.ScienceGoalMode.SOLAR);
		values = publish(model);
		assertEquals("", values.get(TechJustEditor.ED_SOLAR.id));
		assertNull(values.get(TechJustEditor.ED_VLBI.id));
		assertNull(values.get(TechJustEditor.ED_ANGULAR_RESOLUTION.id));
	}
}

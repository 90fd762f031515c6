/*
 * Checks that TargetParametersModel writes page edits into the science goal's target and passes
 * derived values on to listeners and other models. Each test builds a target with business-object
 * factories and drives the model through update() with a null source, as an editor would. It then
 * checks the stored target and the values captured from the model's subscription. The last test
 * goes through a real TargetParametersEditor. It shows that values typed into the page reach both
 * the validator and TechnicalJustificationModel.
 */
package alma.obsprep.ot.models.sciencegoals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.obsprep.bo.obsproject.FieldTypeInfo;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.SinglePoint;
import alma.obsprep.bo.obsproject.SpectralSetupParameters.SpectralSetupTypeChoice;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.schedblock.FieldPattern;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.editors.sciencegoals.AbstractTargetEditor;
import alma.obsprep.ot.editors.sciencegoals.SfiControlParameterEditor;
import alma.obsprep.ot.editors.sciencegoals.TargetParametersEditor;
import alma.obsprep.ot.editors.sciencegoals.TechnicalJustificationEditor;
import alma.obsprep.ot.editors.valuetypes.CoordsEditor;
import alma.obsprep.ot.editors.valuetypes.CoordsTypeEnum;
import alma.obsprep.ot.editors.valuetypes.OffsetEditor;
import alma.obsprep.ot.editors.valuetypes.ValueUnitPairEditor;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.ot.models.valuetypes.CoordsModel;
import alma.obsprep.ot.models.valuetypes.OffsetModel;
import alma.obsprep.ot.models.valuetypes.ValueUnitPairModel;
import alma.obsprep.ot.valdef.DefaultProblemListModel;
import alma.obsprep.ot.valdef.obsproject.TargetParametersValidator;
import alma.valuetypes.Angle;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;
import alma.valuetypes.Sensitivity;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.UserFrequency;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TargetParametersModelTest {

	@BeforeAll
	static void init() {
		// Model support classes must be set up once before any model or business object in this
		// class is built.
		InitServices.initModelSupportClasses();
	}

	/**
	 * The returned map stays live: the listener overwrites each field id's entry on every publish,
	 * so it always holds the latest value sent for each field.
	 */
	private static Map<FieldID, Object> published(TargetParametersModel model) {
		Map<FieldID, Object> values = new HashMap<>();
		model.subscribe((source, fid, value) -> values.put(fid, value));
		return values;
	}

	@Test
	void switchingFieldTypeRebuildsTheFields() {
		TargetParameters tp = ScienceGoal.createScienceGoal().getTargetParameters(0);
		TargetParametersModel model = new TargetParametersModel(tp);
		List<FieldPattern.FieldPatternType> told = new ArrayList<>();
		model.addFieldPatternChangeListener(told::add);
		Map<FieldID, Object> values = published(model);

		// The new type is passed as its display label, and the model maps that label back to the
		// stored type constant.
		model.update(null, TargetParametersEditor.FID_TARGETTYPE, FieldTypeInfo.SINGLERECTANGLE.getLabel());
		assertEquals(TargetParameters.TYPE_F_SINGLERECTANGLE, tp.getType());
		// A rectangle replaces the single point rather than adding to it, so the point list is
		// empty afterwards.
		assertEquals(0, tp.getFieldSinglePointCount());
		assertEquals(1, tp.getFieldRectangleCount());
		// A freshly built rectangle is centred with relative coordinates, an offset from the
		// source.
		assertEquals(SkyCoordinates.TYPE_RELATIVE, tp.getSingleRectangle().getCentre().getType());
		// A rectangle is a mosaic, so the mosaic flag is switched on together with the type.
		assertTrue(tp.getIsMosaic());
		assertEquals(FieldTypeInfo.SINGLERECTANGLE.getLabel(), values.get(TargetParametersEditor.FID_TARGETTYPE));

		model.update(null, TargetParametersEditor.FID_TARGETTYPE, FieldTypeInfo.MULTIPLEPOINTS.getLabel());
		assertEquals(TargetParameters.TYPE_F_MULTIPLEPOINTS, tp.getType());
		assertEquals(0, tp.getFieldRectangleCount());
		assertEquals(1, tp.getFieldSinglePointCount());
		assertEquals(SkyCoordinates.TYPE_RELATIVE, tp.getFieldSinglePoint()[0].getCentre().getType());
		// The pattern listener is told once per switch and in order: first the rectangle, then the
		// point that replaced it.
		assertEquals(List.of(FieldPattern.FieldPatternType.RECTANGLE, FieldPattern.FieldPatternType.POINT), told);
	}

	@Test
	void sunIsSelectableExceptInStandAloneACAMode() {
		ScienceGoal sg = ScienceGoal.createScienceGoal();
		TargetParametersModel model = new TargetParametersModel(sg.getTargetParameters(0));
		Map<FieldID, Object> values = published(model);
		SfiControlParameterModel sfi = new SfiControlParameterModel(sg.getPerformanceParameters());
		// The target model subscribes to the control-parameter model, so a mode change made there
		// is published on to the target page's listeners.
		sfi.subscribe(model);

		sfi.update(null, SfiControlParameterEditor.FID_ANGULARRESOLUTIONMODE, AngularResolutionMode.SACA.getBOMapping());
		assertEquals(AngularResolutionMode.SACA, sg.getPerformanceParameters().getAngularResolutionMode());
		// In stand-alone ACA mode the Sun is not offered as a target.
		assertEquals(Boolean.FALSE, values.get(AbstractTargetEditor.FID_SUN_IS_SELECTABLE));

		sfi.update(null, SfiControlParameterEditor.FID_ANGULARRESOLUTIONMODE, AngularResolutionMode.Range.getBOMapping());
		// Any other mode, such as Range, makes the Sun selectable again.
		assertEquals(Boolean.TRUE, values.get(AbstractTargetEditor.FID_SUN_IS_SELECTABLE));
	}

	@Test
	void relativeOffsetIsStoredWithItsSystemAndUnits() {
		SinglePoint sp = SinglePoint.createSinglePoint();
		CoordsModel coords = new CoordsModel(sp);
		// The offset model only makes sense for a relative centre, so the coordinate type is
		// switched before the offset fields are edited.
		coords.update(null, CoordsEditor.FID_COORDS_TYPE, CoordsTypeEnum.Relative.getBOMapping());
		OffsetModel offset = coords.getOffsetModel();
		offset.update(null, OffsetEditor.FID_SYSTEM, SkyCoordinates.SYSTEM_GALACTIC);
		// The unit is set before the number on each axis, so the typed "12.5" is kept as 12.5
		// arcsec and not converted from some earlier unit.
		offset.getOffsetRAModel().update(null, OffsetModel.FID_OFFSET_LONGITUDE_UNIT, Angle.UNIT_ARCSEC);
		offset.getOffsetRAModel().update(null, OffsetModel.FID_OFFSET_LONGITUDE, "12.5");
		offset.getOffsetDecModel().update(null, OffsetModel.FID_OFFSET_LATITUDE_UNIT, Angle.UNIT_ARCMIN);
		offset.getOffsetDecModel().update(null, OffsetModel.FID_OFFSET_LATITUDE, "-3");

		SkyCoordinates centre = sp.getCentre();
		// The offset model edits the point's own centre object in place rather than a separate
		// copy.
		assertSame(centre, offset.getOffset());
		assertEquals(SkyCoordinates.TYPE_RELATIVE, centre.getType());
		assertEquals(SkyCoordinates.SYSTEM_GALACTIC, centre.getSystem());
		assertEquals(12.5, centre.getLongitude().getContent(), 1e-9);
		assertEquals(Angle.UNIT_ARCSEC, centre.getLongitude().getUnit());
		assertEquals(-3.0, centre.getLatitude().getContent(), 1e-9);
		assertEquals(Angle.UNIT_ARCMIN, centre.getLatitude().getUnit());
	}

	/** Types the value into the page's value+unit editor of the model, as the user does. */
	private static boolean type(Container c, ValueUnitPairModel model, String value, String unit) {
		// Depth-first search over the component tree, stopping at the first value+unit editor
		// bound to this exact model.
		for (Component child : c.getComponents()) {
			// Matching is by model identity, because several ValueUnitPairEditors of the same
			// class sit on one page.
			if (child instanceof ValueUnitPairEditor && ((ValueUnitPairEditor) child).getModel() == model) {
				((ValueUnitPairEditor) child).getUnits().setSelectedItem(unit);
				((ValueUnitPairEditor) child).getInput().setText(value);
				((ValueUnitPairEditor) child).getInput().postActionEvent();
				// Setting the unit first and then firing the text field's action commits both, as
				// pressing Enter after typing would.
				return true;
			}
			// Swing components are Containers as well, so the search goes down into every nested
			// panel.
			if (child instanceof Container && type((Container) child, model, value, unit)) {
				return true;
			}
		}
		// False means no editor on the page is bound to this model, which lets the caller assert
		// that the field was found.
		return false;
	}

	/**
	 * Runs the target validator on its own and keeps only the problems whose text starts with
	 * "ERROR: Expected", the messages about expected source properties.
	 */
	private static List<String> expectedPropertyErrors(TargetParameters tp) {
		DefaultProblemListModel plm = new DefaultProblemListModel();
		new TargetParametersValidator().validate(tp, plm);
		List<String> found = new ArrayList<>();
		for (int i = 0; i < plm.getSize(); i++) {
			if (plm.getElementAt(i).toString().startsWith("ERROR: Expected")) {
				found.add(plm.getElementAt(i).toString());
			}
		}
		return found;
	}

	@Test
	void expectedPropertiesTypedOnThePageReachTheValidatorAndTheJustification() {
		ObsProject project = ObsProject.createObsProject();
		// The new project's proposal is made current, and the goal is added to it before anything
		// is validated or published.
		ObsProposal.setCurrent(project.getObsProposal());
		ScienceGoal sg = ScienceGoal.createScienceGoal();
		project.getObsProposal().addAbstractScienceGoal(sg);
		sg.getSpectralSetupParameters().setRepresentativeFrequency(Frequency.createFrequency(230.0, Frequency.UNIT_GHZ));
		// A spectral-line setup with a set sensitivity and bandwidth makes the validator check the
		// expected properties against them.
		sg.getSpectralSetupParameters().setSpectralType(SpectralSetupTypeChoice.SPECTRALLINE);
		PerformanceParameters pp = sg.getPerformanceParameters();
		pp.setDesiredSensitivity(Sensitivity.createSensitivity(0.1, Sensitivity.UNIT_MJY));
		pp.setDesiredSensitivityFrequencyMeasure(PerformanceParameters.DESIREDSENSITIVITYFREQUENCYMEASURE_USER);
		pp.setDesiredSensitivityReferenceFrequencyWidth(Frequency.createFrequency(1.0, Frequency.UNIT_GHZ));
		TargetParameters tp = sg.getTargetParameters(0);
		// With nothing typed yet, the default expected properties produce exactly two such errors.
		assertEquals(2, expectedPropertyErrors(tp).size());

		TargetParametersModel model = new TargetParametersModel(tp);
		TargetParametersEditor page = new TargetParametersEditor(model);
		// Each call must find its editor on the built page; the typed values go through the editor
		// into the model and then into tp.
		assertTrue(type(page, model.getPeakFluxModel(), "1", Flux.UNIT_MJY));
		assertTrue(type(page, model.getPeakLineFluxModel(), "0.002", Flux.UNIT_JY));
		assertTrue(type(page, model.getLineWidthModel(), "10", UserFrequency.USERUNIT_KM_S));
		// After the three values are typed, no expected-property error is left.
		assertEquals(List.of(), expectedPropertyErrors(tp));
		sg.getSpectralSetupParameters().setSpectralType(SpectralSetupTypeChoice.SINGLECONTINUUM);
		// The same values still pass once the goal is switched to a single-continuum setup.
		assertEquals(List.of(), expectedPropertyErrors(tp));

		Map<FieldID, Object> values = new HashMap<>();
		// The justification model reads the same goal, so it must see the values typed on the
		// target page.
		TechnicalJustificationModel tj = new TechnicalJustificationModel(sg);
		tj.subscribe((source, fid, value) -> values.put(fid, value));
		tj.publish();
		// Peak flux SNR is 1 mJy peak over 0.1 mJy sensitivity, which gives 10, shown with one
		// decimal.
		assertEquals("10.0", values.get(TechnicalJustificationEditor.FID_PEAK_FLUX_SNR));
		// The line width typed as "10" km/s comes back formatted with two decimals and its unit.
		assertEquals("10.00 km/s", values.get(TechnicalJustificationEditor.FID_LINE_WIDTH));
	}
}

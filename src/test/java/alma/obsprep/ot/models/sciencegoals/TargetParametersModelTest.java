package alma.obsprep.ot.models.sciencegoals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.obsprep.bo.obsproject.FieldTypeInfo;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.SinglePoint;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.schedblock.FieldPattern;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.editors.sciencegoals.AbstractTargetEditor;
import alma.obsprep.ot.editors.sciencegoals.SfiControlParameterEditor;
import alma.obsprep.ot.editors.sciencegoals.TargetParametersEditor;
import alma.obsprep.ot.editors.valuetypes.CoordsEditor;
import alma.obsprep.ot.editors.valuetypes.CoordsTypeEnum;
import alma.obsprep.ot.editors.valuetypes.OffsetEditor;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.ot.models.valuetypes.CoordsModel;
import alma.obsprep.ot.models.valuetypes.OffsetModel;
import alma.valuetypes.Angle;
import alma.valuetypes.SkyCoordinates;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TargetParametersModelTest {

	@BeforeAll
	static void init() {
		InitServices.initModelSupportClasses();
	}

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

		model.update(null, TargetParametersEditor.FID_TARGETTYPE, FieldTypeInfo.SINGLERECTANGLE.getLabel());
		assertEquals(TargetParameters.TYPE_F_SINGLERECTANGLE, tp.getType());
		assertEquals(0, tp.getFieldSinglePointCount());
		assertEquals(1, tp.getFieldRectangleCount());
		assertEquals(SkyCoordinates.TYPE_RELATIVE, tp.getSingleRectangle().getCentre().getType());
		assertTrue(tp.getIsMosaic());
		assertEquals(FieldTypeInfo.SINGLERECTANGLE.getLabel(), values.get(TargetParametersEditor.FID_TARGETTYPE));

		model.update(null, TargetParametersEditor.FID_TARGETTYPE, FieldTypeInfo.MULTIPLEPOINTS.getLabel());
		assertEquals(TargetParameters.TYPE_F_MULTIPLEPOINTS, tp.getType());
		assertEquals(0, tp.getFieldRectangleCount());
		assertEquals(1, tp.getFieldSinglePointCount());
		assertEquals(SkyCoordinates.TYPE_RELATIVE, tp.getFieldSinglePoint()[0].getCentre().getType());
		assertEquals(List.of(FieldPattern.FieldPatternType.RECTANGLE, FieldPattern.FieldPatternType.POINT), told);
	}

	@Test
	void sunIsSelectableExceptInStandAloneACAMode() {
		ScienceGoal sg = ScienceGoal.createScienceGoal();
		TargetParametersModel model = new TargetParametersModel(sg.getTargetParameters(0));
		Map<FieldID, Object> values = published(model);
		SfiControlParameterModel sfi = new SfiControlParameterModel(sg.getPerformanceParameters());
		sfi.subscribe(model);

		sfi.update(null, SfiControlParameterEditor.FID_ANGULARRESOLUTIONMODE, AngularResolutionMode.SACA.getBOMapping());
		assertEquals(AngularResolutionMode.SACA, sg.getPerformanceParameters().getAngularResolutionMode());
		assertEquals(Boolean.FALSE, values.get(AbstractTargetEditor.FID_SUN_IS_SELECTABLE));

		sfi.update(null, SfiControlParameterEditor.FID_ANGULARRESOLUTIONMODE, AngularResolutionMode.Range.getBOMapping());
		assertEquals(Boolean.TRUE, values.get(AbstractTargetEditor.FID_SUN_IS_SELECTABLE));
	}

	@Test
	void relativeOffsetIsStoredWithItsSystemAndUnits() {
		SinglePoint sp = SinglePoint.createSinglePoint();
		CoordsModel coords = new CoordsModel(sp);
		coords.update(null, CoordsEditor.FID_COORDS_TYPE, CoordsTypeEnum.Relative.getBOMapping());
		OffsetModel offset = coords.getOffsetModel();
		offset.update(null, OffsetEditor.FID_SYSTEM, SkyCoordinates.SYSTEM_GALACTIC);
		offset.getOffsetRAModel().update(null, OffsetModel.FID_OFFSET_LONGITUDE_UNIT, Angle.UNIT_ARCSEC);
		offset.getOffsetRAModel().update(null, OffsetModel.FID_OFFSET_LONGITUDE, "12.5");
		offset.getOffsetDecModel().update(null, OffsetModel.FID_OFFSET_LATITUDE_UNIT, Angle.UNIT_ARCMIN);
		offset.getOffsetDecModel().update(null, OffsetModel.FID_OFFSET_LATITUDE, "-3");

		SkyCoordinates centre = sp.getCentre();
		assertSame(centre, offset.getOffset());
		assertEquals(SkyCoordinates.TYPE_RELATIVE, centre.getType());
		assertEquals(SkyCoordinates.SYSTEM_GALACTIC, centre.getSystem());
		assertEquals(12.5, centre.getLongitude().getContent(), 1e-9);
		assertEquals(Angle.UNIT_ARCSEC, centre.getLongitude().getUnit());
		assertEquals(-3.0, centre.getLatitude().getContent(), 1e-9);
		assertEquals(Angle.UNIT_ARCMIN, centre.getLatitude().getUnit());
	}
}

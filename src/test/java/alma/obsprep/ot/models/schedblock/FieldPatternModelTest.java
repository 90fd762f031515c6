/*
 * Tests a FieldPatternModel over the pattern of a field source that sits in a new scheduling block
 * at 83.6, 22.0 deg. Choosing a pattern type in the type list swaps the pattern object and hands
 * it to the matching sub-model. Converting a rectangle gives an offset mosaic of pointings, and
 * reverting brings back the same rectangle. Beam size and scan velocity are derived from the
 * block's representative frequency. Values published by the model and by its rectangle sub-model
 * are captured in one map.
 */
package alma.obsprep.ot.models.schedblock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.obsprep.bo.schedblock.FieldPattern.FieldPatternType;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.PointingPattern;
import alma.obsprep.bo.schedblock.RectanglePattern;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.data.SchedBlockData;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.ot.editors.schedblock.FieldPatternEditor;
import alma.obsprep.ot.editors.schedblock.RectanglePatternEditor;
import alma.valuetypes.Angle;
import alma.valuetypes.AngularVelocity;
import alma.valuetypes.Frequency;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;
import alma.valuetypes.SkyCoordinates;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import alma.obsprep.ot.gui.toplevel.InitServices;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class FieldPatternModelTest {

	@BeforeAll
	static void init() throws Exception {
		// Full service start-up, run once for the class before any model is built.
		InitServices.init();
	}

	/**
	 * Last published value per field id, shared by the model and its rectangle sub-model.
	 */
	private final Map<FieldID, Object> published = new HashMap<FieldID, Object>();

	private FieldSource source(RectanglePattern rect) {
		SchedBlock sb = SchedBlockData.createSchedBlock();
		FieldSource fs = FieldSource.createFieldSource();
		fs.getSourceCoordinates().setLongitude(Longitude.createLongitude(83.6, Angle.UNIT_DEG));
		fs.getSourceCoordinates().setLatitude(Latitude.createLatitude(22.0, Angle.UNIT_DEG));
		fs.setFieldPattern(rect);
		// Adding the source makes the block its parent, which the beam test reads back to set the
		// representative frequency.
		sb.addFieldSource(fs);
		return fs;
	}

	private static RectanglePattern rectangle(double lon, double lat, double step) {
		RectanglePattern r = RectanglePattern.createRectanglePattern();
		// Lengths and step are in arcseconds; for example 60 x 30 with a 30 arcsec step later
		// yields 3 x 2 pointings.
		r.setLongitudeLength(Angle.createAngle(lon, Angle.UNIT_ARCSEC));
		r.setLatitudeLength(Angle.createAngle(lat, Angle.UNIT_ARCSEC));
		r.setOrthogonalStep(Angle.createAngle(step, Angle.UNIT_ARCSEC));
		return r;
	}

	private FieldPatternModel model(FieldSource fs) {
		FieldPatternModel model = new FieldPatternModel(null);
		// Both subscriptions come before setDocument, so values published while the document is
		// installed, such as the pointing count, are captured.
		model.subscribe((m, fid, value) -> published.put(fid, value));
		model.getRectanglePatternModel().subscribe((m, fid, value) -> published.put(fid, value));
		model.setDocument(fs.getFieldPattern());
		return model;
	}

	@Test
	void typeChangeToPointingsAndBackKeepsTheFieldCentre() {
		FieldSource fs = source(rectangle(60, 30, 30));
		FieldPatternModel model = model(fs);
		List<FieldPatternType> told = new ArrayList<FieldPatternType>();
		// The listener records each pattern type the model switches to, in order.
		model.addFieldPatternChangeListener(told::add);

		// Update maps the list label to a type and returns it.
		assertEquals(FieldPatternType.POINT, model.update(null, FieldPatternEditor.FIELDPATTERNTYPELIST_FID, "Pointing Pattern"));
		assertTrue(fs.getFieldPattern() instanceof PointingPattern);
		// After the switch only the pointing sub-model holds the document, and the rectangle
		// sub-model is set to null.
		assertSame(fs.getFieldPattern(), model.getPointingPatternModel().getDocument());
		assertEquals(null, model.getRectanglePatternModel().getDocument());
		model.update(null, FieldPatternEditor.FIELDPATTERNTYPELIST_FID, "Rectangle");
		assertTrue(fs.getFieldPattern() instanceof RectanglePattern);
		assertEquals(List.of(FieldPatternType.POINT, FieldPatternType.RECTANGLE), told);
		assertEquals(FieldPatternType.RECTANGLE, published.get(FieldPatternEditor.FIELDPATTERNTYPELIST_FID));
		// Neither switch moves the source's own centre.
		assertEquals(83.6, fs.getSourceCoordinates().getLongitude().getContentInUnits(Angle.UNIT_DEG), 1e-12);
		assertEquals(22.0, fs.getSourceCoordinates().getLatitude().getContentInUnits(Angle.UNIT_DEG), 1e-12);

		// choosing the current type again keeps the pattern
		Object current = fs.getFieldPattern();
		model.update(null, FieldPatternEditor.FIELDPATTERNTYPELIST_FID, "Rectangle");
		assertSame(current, fs.getFieldPattern());
	}

	@Test
	void rectangleBecomesThePointingsOfItsSpacingAndReverts() {
		RectanglePattern rect = rectangle(60, 30, 30);
		FieldSource fs = source(rect);
		FieldPatternModel model = model(fs);
		// 60 x 30 arcsec at a 30 arcsec step gives 3 columns by 2 rows, 6 pointings, published as
		// soon as the document is set.
		assertEquals(6, published.get(RectanglePatternEditor.FID_NUMBER_OF_POINTINGS));

		model.convertRectangleToPointings();
		PointingPattern p = (PointingPattern) fs.getFieldPattern();
		assertTrue(p.isOffsetPointingPattern());
		assertTrue(p.isMosaic());
		// Offsets in arcsec from the centre: longitudes -30, 0, 30 and latitudes -15, 15, listed
		// row by row starting from the lower latitude.
		double[][] expected = { { -30, -15 }, { 0, -15 }, { 30, -15 }, { -30, 15 }, { 0, 15 }, { 30, 15 } };
		assertEquals(expected.length, p.getNumberOfPointings());
		for (int i = 0; i < expected.length; i++) {
			SkyCoordinates c = p.getPhaseCenterCoordinates()[i];
			assertEquals(expected[i][0], c.getLongitude().getContentInUnits(Angle.UNIT_ARCSEC), 1e-9);
			assertEquals(expected[i][1], c.getLatitude().getContentInUnits(Angle.UNIT_ARCSEC), 1e-9);
		}
		// The conversion also republishes the type as POINT.
		assertEquals(FieldPatternType.POINT, published.get(FieldPatternEditor.FIELDPATTERNTYPELIST_FID));

		// Revert puts back the very rectangle instance that was replaced and reattaches it to the
		// source; update itself returns null.
		assertEquals(null, model.update(null, FieldPatternEditor.REVERT_FID, null));
		assertSame(rect, fs.getFieldPattern());
		assertSame(fs, rect.getParent());
		// from a rectangle there is nothing to revert
		assertEquals(null, model.revertToRectangle());
	}

	@Test
	void beamSizeAndScanVelocityFollowTheFrequency() {
		RectanglePattern rect = rectangle(60, 30, 10);
		FieldSource fs = source(rect);
		FieldPatternModel model = model(fs);
		// no frequency yet: nothing is published for the beam
		model.updateBeamsizeFields();
		// Without a representative frequency no beam value is published, so the map has no entry
		// for it.
		assertEquals(null, published.get(FieldPatternEditor.BEAMSIZE_INFO_FID));

		SchedBlock sb = (SchedBlock) fs.getParent();
		sb.getSchedulingConstraints().setRepresentativeFrequency(Frequency.createFrequencyGHZ(230.0));
		model.updateBeamsizeFields();
		assertEquals(230.0, ((Frequency) published.get(FieldPatternEditor.BEAMSIZE_INFO_FID)).getContentInGHz(), 1e-12);
		// 1.13 times the wavelength c/f, divided by 12 and converted from radians to arcseconds,
		// is about 25.32 arcsec at 230 GHz.
		double beam = 1.13 * 299792458.0 / 230e9 / 12.0 * 180 * 3600 / Math.PI;
		assertEquals(beam, RectanglePatternModel.beamSize(Frequency.createFrequencyGHZ(230.0)).getContentInUnits(Angle.UNIT_ARCSEC), 1e-9);

		model.getRectanglePatternModel().update(null, RectanglePatternEditor.FID_SCAN_DIRECTION, RectanglePattern.SCAN_DIRECTION_LATITUDE);
		assertEquals(RectanglePattern.SCAN_DIRECTION_LATITUDE, rect.getScanDirection());
		// Latitude scanning sets the velocity to a third of the beam, about 8.44 arcsec/s.
		assertEquals(beam / 3, rect.getScanVelocity().getContentInUnits(AngularVelocity.UNIT_ARCSEC_S), 1e-9);

		// half the frequency: a beam twice as wide, scanned twice as fast after a size change
		sb.getSchedulingConstraints().setRepresentativeFrequency(Frequency.createFrequencyGHZ(115.0));
		// The length edit goes through the latitude-length sub-model as text, and the
		// recalculation it triggers picks up the new 115 GHz frequency.
		model.getRectanglePatternModel().getLatitudeLengthModel().update(null, RectanglePatternEditor.FID_LATITUDE_LENGTH, "40");
		assertEquals(2 * beam / 3, ((AngularVelocity) published.get(RectanglePatternEditor.FID_SCAN_VELOCITY))
				.getContentInUnits(AngularVelocity.UNIT_ARCSEC_S), 1e-9);
	}
}

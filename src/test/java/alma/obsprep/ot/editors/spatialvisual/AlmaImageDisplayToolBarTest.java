/*
 * Exercises the sky view's toolbar buttons on a goal's target page without showing any window. The
 * test builds target parameters at 83.6°, 22.0°, wraps them in a TargetParametersModel and
 * TargetParametersEditor, and finds the SpatialVisualEditor inside. It subscribes to three models
 * to record what the page is told. Each button's action is then checked on the business object and
 * on the recorded notifications. Expected sky values are derived from the panel's own
 * degrees-per-pixel, so they follow whatever scale the opened image gives.
 */
package alma.obsprep.ot.editors.spatialvisual;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.obsprep.bo.obsproject.FieldTypeInfo;
import alma.obsprep.bo.obsproject.Rectangle;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.SinglePoint;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.guiutil.jsky.navigator.AlmaNavigatorImageDisplayPanel;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.editors.sciencegoals.TargetParametersEditor;
import alma.obsprep.ot.editors.spatialvisual.actions.SpatialVisualActionImageOpen;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.ot.models.sciencegoals.FieldModel;
import alma.obsprep.ot.models.sciencegoals.TargetParametersModel;
import alma.obsprep.ot.models.valuetypes.SkyCoordsModel;
import alma.valuetypes.Angle;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AlmaImageDisplayToolBarTest {

	@BeforeAll
	static void init() throws Exception {
		InitServices.init();
	}

	/**
	 * Searches only the direct children by component name; the cast assumes the named component is
	 * a button.
	 */
	private static AbstractButton button(Container c, String name) {
		for (Component child : c.getComponents()) {
			if (name.equals(child.getName())) {
				return (AbstractButton) child;
			}
		}
		throw new AssertionError("no button " + name);
	}

	/**
	 * Depth-first search through nested containers, returning the first SpatialVisualEditor found
	 * or null.
	 */
	private static SpatialVisualEditor skyView(Container c) {
		for (Component child : c.getComponents()) {
			SpatialVisualEditor found = child instanceof SpatialVisualEditor ? (SpatialVisualEditor) child
					: child instanceof Container ? skyView((Container) child) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	void eachButtonRunsItsActionOnTheGoalsTargetPage(@TempDir Path dir) throws Exception {
		TargetParameters tp = ScienceGoal.createScienceGoal().getTargetParameters(0);
		tp.getSourceCoordinates().setLongitude(Longitude.createLongitude(83.6, Angle.UNIT_DEG));
		tp.getSourceCoordinates().setLatitude(Latitude.createLatitude(22.0, Angle.UNIT_DEG));
		TargetParametersModel model = new TargetParametersModel(tp);
		SpatialVisualEditor editor = skyView(new TargetParametersEditor(model));
		// Holds the last value each field id was sent by any of the three subscribed models.
		Map<FieldID, Object> page = new HashMap<>();
		for (Model m : List.of(model, model.getFieldModel(), model.getSourceCoordinatesModel().getLatitudeModel())) {
			m.subscribe((source, fid, value) -> page.put(fid, value));
		}
		AlmaNavigatorImageDisplayPanel panel = editor.getImagePanel();
		// A 400×400 panel puts its centre at pixel (200, 200), the reference for the clicks below.
		panel.setSize(400, 400);
		AlmaImageDisplayToolBar bar = editor.getToolBar();

		// open an image
		File png = dir.resolve("sky.png").toFile();
		// A blank 100×100 RGB PNG written to the temporary folder.
		ImageIO.write(new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB), "png", png);
		// The open button's first listener is used directly; open(File) loads the file without a
		// chooser dialog.
		SpatialVisualActionImageOpen open = (SpatialVisualActionImageOpen) button(bar, "SpatialVisualEditor.openFitsFileBtn").getActionListeners()[0];
		open.open(png);
		assertNotNull(panel.getImage());
		assertEquals(100, panel.getImage().getWidth());

		// grid
		button(bar, "SpatialVisualEditor.showGridBtn").doClick();
		assertTrue(panel.isGridVisible());

		// add a field of view where the panel is clicked: 10 pixels east of the centre
		int before = tp.getFieldSinglePointCount();
		button(bar, "SpatialVisualEditor.addFOVBtn").doClick();
		assertEquals(AlmaNavigatorImageDisplayPanel.MouseMode.FOV, panel.getMouseMode());
		// Equal start and end points make a click. x = 190 is 10 px left of centre, which is east,
		// so longitude grows by 10 px in degrees divided by cos(22°). For example, at 1″ per pixel
		// that is 10/3600/0.927 ≈ 0.0030°.
		panel.mouseDone(new Point(190, 200), new Point(190, 200));
		assertEquals(before + 1, tp.getFieldSinglePointCount());
		assertEquals(before + 1, ((SinglePoint[]) page.get(FieldModel.FID_POINTINGS)).length);
		// A fresh model reads the pointings back from tp. Index before is the new one, with [0]
		// the longitude and [1] the latitude in degrees.
		double[] fov = new BaseSpatialVisualModel(tp).getPointings().get(before);
		double arcsecPerPixel = panel.getDegreesPerPixel() * 3600;
		assertEquals(83.6 + 10 * arcsecPerPixel / 3600 / Math.cos(Math.toRadians(22.0)), fov[0], 1e-9);
		assertEquals(22.0, fov[1], 1e-9);

		// show pointings, then hide them
		AbstractButton pointings = button(bar, "SpatialVisualEditor.showPointingsBtn");
		pointings.doClick();
		assertTrue(panel.getMapperManager().getRoiMapper().getOverlayPointingMapper().isShown());
		// Removing the overlay directly must also release the toggle button, so the two stay in
		// step.
		panel.getMapperManager().getRoiMapper().getOverlayPointingMapper().remove();
		assertFalse(pointings.isSelected());

		// draw a rectangle of 40 x 20 pixels: it becomes the target's rectangle
		button(bar, "SpatialVisualEditor.drawRectangularMapBtn").doClick();
		// The drag from (180,190) to (220,210) spans 40×20 px centred on (200, 200). The centre
		// longitude therefore stays at 83.6°, and each side is its pixel count times
		// arcsecPerPixel, with no cos factor because the lengths are measured along each axis.
		panel.mouseDone(new Point(180, 190), new Point(220, 210));
		assertTrue(tp.isRectanglePattern());
		Rectangle r = tp.getSingleRectangle();
		assertEquals(40 * arcsecPerPixel, r.getLongitudeLength().getContentInUnits(Angle.UNIT_ARCSEC), 1e-6);
		assertEquals(20 * arcsecPerPixel, r.getLatitudeLength().getContentInUnits(Angle.UNIT_ARCSEC), 1e-6);
		assertEquals(83.6, r.getCentre().getLongitude().getContentInUnits(Angle.UNIT_DEG), 1e-9);
		// The target type field is published as the single-rectangle label text, not as the enum.
		assertEquals(FieldTypeInfo.SINGLERECTANGLE.getLabel(), page.get(TargetParametersEditor.FID_TARGETTYPE));
		assertEquals(r, page.get(FieldModel.FID_RECTANGLE));

		// set the source coordinates 10 pixels north of the centre
		button(bar, "SpatialVisualEditor.setTargetCenterBtn").doClick();
		// y = 190 is 10 px above the centre, which is north, so the latitude rises by 10 px
		// converted to degrees.
		panel.mouseDone(new Point(200, 190), new Point(200, 190));
		assertEquals(22.0 + 10 * arcsecPerPixel / 3600, tp.getSourceCoordinates().getLatitude().getContentInUnits(Angle.UNIT_DEG), 1e-9);
		// The latitude notification carries the raw content value rather than the Latitude object.
		assertEquals(tp.getSourceCoordinates().getLatitude().getContent(), page.get(SkyCoordsModel.FID_LATITUDE));
	}
}

/*
 * Draws the model's source as a small red circle, a field-of-view circle around each pointing and,
 * if there is one, the model's rectangle. It also owns the pointing-cross layer and keeps a
 * selection of pointing indices. It adds itself to the display when it is built, but draws nothing
 * until setModel. setModel subscribes to the model, so a change of its fields clears the selection
 * and redraws both layers.
 */
package alma.obsprep.ot.editors.spatialvisual.mapper;

import alma.obsprep.ot.editors.spatialvisual.BaseSpatialVisualModel;
import jsky.image.gui.ImageDisplay;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps the target's regions of interest onto the display: the source, a circle of the field of
 * view around each pointing (selected ones highlighted) and the rectangle of a rectangle field.
 */
public class RoiMapper implements ImageDisplay.Overlay {

	private final ImageDisplay display;
	private final OverlayPointingMapper overlayPointingMapper;
	private BaseSpatialVisualModel model;
	private final List<Integer> selected = new ArrayList<Integer>();

	/**
	 * Both layers share the one display; only this layer is added here, and the pointing layer
	 * waits for its own show call.
	 */
	public RoiMapper(ImageDisplay display) {
		this.display = display;
		overlayPointingMapper = new OverlayPointingMapper(display);
		display.addOverlay(this);
	}

	public OverlayPointingMapper getOverlayPointingMapper() {
		return overlayPointingMapper;
	}

	public BaseSpatialVisualModel getModel() {
		return model;
	}

	public void setModel(BaseSpatialVisualModel model) {
		this.model = model;
		overlayPointingMapper.setModel(model);
		model.subscribe((m, fid, value) -> {
			if (fid == BaseSpatialVisualModel.FIELDS_FID) {
				// Selected entries are indices into the pointing list, so they are dropped once
				// that list may have changed.
				selected.clear();
				display.repaint();
				overlayPointingMapper.fieldsChanged();
			}
		});
		double[] c = model.getCenter();
		// The display is centred on the model's centre right away, not only on later changes.
		display.setCenter(c[0], c[1]);
	}

	/** Indices (in the model's pointings) of the selected fields of view. */
	public List<Integer> getSelected() {
		// A copy, so callers cannot change the selection.
		return new ArrayList<Integer>(selected);
	}

	/** Selects the fields of view whose centres lie in the screen rectangle. */
	public void selectRegion(java.awt.Rectangle region) {
		// A new region replaces the old selection, and an empty region clears it.
		selected.clear();
		List<double[]> points = model.getPointings();
		for (int i = 0; i < points.size(); i++) {
			Point2D.Double s = display.worldToScreen(points.get(i)[0], points.get(i)[1]);
			// The test uses each pointing's centre in screen pixels, so a circle only partly
			// inside the region is chosen only when its centre is inside.
			if (region.contains(s)) {
				selected.add(i);
			}
		}
		display.repaint();
	}

	@Override
	public void paint(Graphics2D g, ImageDisplay d) {
		if (model == null) {
			return;
		}
		double[] c = model.getCenter();
		Point2D.Double sc = d.worldToScreen(c[0], c[1]);
		g.setColor(Color.RED);
		g.drawOval((int) sc.x - 3, (int) sc.y - 3, 6, 6);
		// Radius in pixels is half the field-of-view diameter over the display's degrees per
		// pixel: a 0.01 degree diameter at 0.0001 degrees per pixel gives 50, drawn as a 100 by
		// 100 oval around the pointing.
		double radius = model.getFovDiameter() / 2 / d.getDegreesPerPixel();
		List<double[]> points = model.getPointings();
		for (int i = 0; i < points.size(); i++) {
			Point2D.Double s = d.worldToScreen(points.get(i)[0], points.get(i)[1]);
			g.setColor(selected.contains(i) ? Color.MAGENTA : Color.CYAN);
			g.drawOval((int) (s.x - radius), (int) (s.y - radius), (int) (2 * radius), (int) (2 * radius));
		}
		// r holds the rectangle's centre in r[0] and r[1], and its width and height in degrees in
		// r[2] and r[3]; 0.02 by 0.01 at 0.0001 degrees per pixel draws 200 by 100 pixels around
		// the centre.
		double[] r = model.getRectangle();
		if (r != null) {
			Point2D.Double s = d.worldToScreen(r[0], r[1]);
			double w = r[2] / d.getDegreesPerPixel();
			double h = r[3] / d.getDegreesPerPixel();
			g.setColor(Color.CYAN);
			g.setStroke(new BasicStroke(1.5f));
			g.drawRect((int) (s.x - w / 2), (int) (s.y - h / 2), (int) w, (int) h);
		}
	}
}

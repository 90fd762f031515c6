/*
 * Draws a yellow cross at each pointing of the model and tells listeners when the layer is added,
 * removed or redrawn. RoiMapper creates it, hands it the model through setModel and calls
 * fieldsChanged when the model's fields change. Whether the layer is shown is read from the
 * display itself, not kept here.
 */
package alma.obsprep.ot.editors.spatialvisual.mapper;

import alma.obsprep.ot.editors.spatialvisual.BaseSpatialVisualModel;
import jsky.image.gui.ImageDisplay;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * The layer of pointing positions: a cross at the centre of each pointing of the target.
 */
public class OverlayPointingMapper implements ImageDisplay.Overlay {

	private final ImageDisplay display;
	private final List<MapperChangeListener> listeners = new ArrayList<MapperChangeListener>();
	/**
	 * Null until RoiMapper.setModel passes it on; paint draws nothing while it is null.
	 */
	private BaseSpatialVisualModel model;

	public OverlayPointingMapper(ImageDisplay display) {
		this.display = display;
	}

	void setModel(BaseSpatialVisualModel model) {
		this.model = model;
	}

	public void addMapperChangeListener(MapperChangeListener l) {
		listeners.add(l);
	}

	public boolean isShown() {
		return display.hasOverlay(this);
	}

	public void show() {
		display.addOverlay(this);
		fire(MapperEvent.MapperEventType.ADDED);
	}

	public void remove() {
		display.removeOverlay(this);
		fire(MapperEvent.MapperEventType.REMOVED);
	}

	/** The fields changed: a shown layer is redrawn. */
	void fieldsChanged() {
		// A layer that is not on the display is neither repainted nor reported as changed.
		if (isShown()) {
			display.repaint();
			fire(MapperEvent.MapperEventType.CHANGED);
		}
	}

	private void fire(MapperEvent.MapperEventType type) {
		MapperEvent evt = new MapperEvent(this, type);
		// Listeners are called on a copy, so one that adds a listener while being called does not
		// disturb the loop.
		for (MapperChangeListener l : new ArrayList<MapperChangeListener>(listeners)) {
			l.mapperChanged(evt);
		}
	}

	@Override
	public void paint(Graphics2D g, ImageDisplay d) {
		if (model == null) {
			return;
		}
		g.setColor(Color.YELLOW);
		for (double[] p : model.getPointings()) {
			Point2D.Double s = d.worldToScreen(p[0], p[1]);
			// A 9-pixel cross: a pointing at screen point (100, 50) gives lines from (96, 50) to
			// (104, 50) and from (100, 46) to (100, 54).
			g.drawLine((int) s.x - 4, (int) s.y, (int) s.x + 4, (int) s.y);
			g.drawLine((int) s.x, (int) s.y - 4, (int) s.x, (int) s.y + 4);
		}
	}
}

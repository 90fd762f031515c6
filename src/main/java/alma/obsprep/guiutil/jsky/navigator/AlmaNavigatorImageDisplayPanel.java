package alma.obsprep.guiutil.jsky.navigator;

import alma.obsprep.ot.editors.spatialvisual.mapper.MapperManager;
import alma.obsprep.ot.editors.spatialvisual.mapper.RoiMapper;
import jsky.image.gui.ImageDisplay;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/**
 * The image display of the sky view. The mappers draw the target on it. The toolbar's actions set
 * the mouse mode: then a click sets the source centre or adds a field of view, and a drag draws
 * the target's rectangle or selects fields of view.
 */
public class AlmaNavigatorImageDisplayPanel extends ImageDisplay {

	public enum MouseMode {
		NONE, CENTER, FOV, RECTANGLE, REGION
	}

	private final MapperManager mapperManager;
	private MouseMode mouseMode = MouseMode.NONE;
	private Point dragStart;
	private Point dragEnd;

	public AlmaNavigatorImageDisplayPanel() {
		mapperManager = new MapperManager(this);
		MouseAdapter mouse = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// Every press starts a drag, whatever the mode. A release without movement then
				// passes equal points, which counts as a click.
				dragStart = e.getPoint();
				dragEnd = null;
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				// Only the rectangle and region modes show the drag outline.
				if (mouseMode == MouseMode.RECTANGLE || mouseMode == MouseMode.REGION) {
					dragEnd = e.getPoint();
					repaint();
				}
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				// A release with no recorded press is ignored.
				if (dragStart != null) {
					dragEnd = e.getPoint();
					mouseDone(dragStart, dragEnd);
				}
				// Clearing both ends removes the outline on the following repaint.
				dragStart = null;
				dragEnd = null;
				repaint();
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
		addOverlay((g, d) -> paintDrag(g));
	}

	public MapperManager getMapperManager() {
		return mapperManager;
	}

	public MouseMode getMouseMode() {
		return mouseMode;
	}

	public void setMouseMode(MouseMode mouseMode) {
		this.mouseMode = mouseMode;
	}

	/**
	 * A click (from equal to to) or a drag in the current mouse mode, in screen coordinates.
	 */
	public void mouseDone(Point from, Point to) {
		RoiMapper roi = mapperManager.getRoiMapper();
		// Nothing happens until the ROI mapper has a model.
		if (roi.getModel() == null) {
			return;
		}
		// The world point is taken where the mouse was released, so in CENTER and FOV modes the
		// end of a drag counts.
		Point2D.Double world = screenToWorld(to.x, to.y);
		switch (mouseMode) {
		case CENTER:
			roi.getModel().setCenter(world.x, world.y);
			break;
		case FOV:
			roi.getModel().addFov(world.x, world.y);
			break;
		case RECTANGLE:
			// A click without movement leaves the rectangle as it is.
			if (!from.equals(to)) {
				// The centre is the screen midpoint. Width and height are pixel extents times
				// degrees per pixel. For example, a 200 by 100 pixel drag at 0.001 degrees per
				// pixel gives 0.2 by 0.1 degrees.
				Point2D.Double centre = screenToWorld((from.x + to.x) / 2.0, (from.y + to.y) / 2.0);
				double dpp = getDegreesPerPixel();
				roi.getModel().setRectangle(centre.x, centre.y, Math.abs(to.x - from.x) * dpp, Math.abs(to.y - from.y) * dpp);
			}
			break;
		case REGION:
			roi.selectRegion(dragRectangle(from, to));
			break;
		default:
			break;
		}
	}

	private static Rectangle dragRectangle(Point from, Point to) {
		// Normalised so the corner is top-left and the sizes are never negative, whichever way the
		// drag went.
		return new Rectangle(Math.min(from.x, to.x), Math.min(from.y, to.y), Math.abs(to.x - from.x), Math.abs(to.y - from.y));
	}

	private void paintDrag(Graphics2D g) {
		if (dragStart != null && dragEnd != null) {
			Rectangle r = dragRectangle(dragStart, dragEnd);
			g.setColor(Color.WHITE);
			g.drawRect(r.x, r.y, r.width, r.height);
		}
	}
}

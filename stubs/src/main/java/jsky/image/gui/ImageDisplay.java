// Stands in for the JSky image display widget (its navigator image display): a plain panel that
// shows a loaded FITS or PNG image, maps sky positions to the screen with the image's simple
// linear WCS (or a default scale around a centre), and paints the overlays the program adds.
package jsky.image.gui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.BufferedInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.JComponent;

public class ImageDisplay extends JComponent {

	/** Something painted over the image. */
	public interface Overlay {
		void paint(Graphics2D g, ImageDisplay display);
	}

	private BufferedImage image;
	private double[] fitsData;
	private int width = 400;
	private int height = 400;
	private double low;
	private double high;
	/** Sky position (deg) at the image centre, and degrees per image pixel. */
	private double centerLon;
	private double centerLat;
	private double scale = 1.0 / 3600.0;
	private double refX = 200;
	private double refY = 200;
	private boolean gridVisible;
	private final List<Overlay> overlays = new ArrayList<Overlay>();

	public ImageDisplay() {
		setPreferredSize(new Dimension(400, 400));
		setBackground(Color.BLACK);
		setOpaque(true);
	}

	/** Centres an image without a WCS (and the empty display) on the position. */
	public void setCenter(double lonDeg, double latDeg) {
		centerLon = lonDeg;
		centerLat = latDeg;
		repaint();
	}

	public BufferedImage getImage() {
		return image;
	}

	/** Loads a FITS file (by its name ending .fits/.fit/.fts) or an image ImageIO reads. */
	public void loadImage(File file) throws IOException {
		String name = file.getName().toLowerCase();
		if (name.endsWith(".fits") || name.endsWith(".fit") || name.endsWith(".fts")) {
			readFits(file);
		} else {
			BufferedImage img = ImageIO.read(file);
			if (img == null) {
				throw new IOException("Not an image: " + file);
			}
			fitsData = null;
			image = img;
			width = img.getWidth();
			height = img.getHeight();
			refX = width / 2.0;
			refY = height / 2.0;
		}
		repaint();
	}

	private void readFits(File file) throws IOException {
		try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
			Map<String, String> header = new HashMap<String, String>();
			byte[] card = new byte[80];
			int cards = 0;
			boolean end = false;
			while (!end) {
				in.readFully(card);
				cards++;
				String line = new String(card, "US-ASCII");
				String key = line.substring(0, 8).trim();
				if (key.equals("END")) {
					end = true;
				} else if (line.length() > 9 && line.charAt(8) == '=') {
					String value = line.substring(10);
					int slash = value.indexOf('/');
					if (slash >= 0 && !value.trim().startsWith("'")) {
						value = value.substring(0, slash);
					}
					header.put(key, value.trim().replace("'", "").trim());
				}
			}
			in.skipBytes((36 - cards % 36) % 36 * 80);
			int bitpix = Integer.parseInt(header.get("BITPIX"));
			int w = Integer.parseInt(header.get("NAXIS1"));
			int h = Integer.parseInt(header.get("NAXIS2"));
			double bscale = Double.parseDouble(header.getOrDefault("BSCALE", "1"));
			double bzero = Double.parseDouble(header.getOrDefault("BZERO", "0"));
			double[] data = new double[w * h];
			for (int i = 0; i < data.length; i++) {
				double v;
				switch (bitpix) {
				case 8: v = in.readUnsignedByte(); break;
				case 16: v = in.readShort(); break;
				case 32: v = in.readInt(); break;
				case -32: v = in.readFloat(); break;
				case -64: v = in.readDouble(); break;
				default: throw new IOException("Unsupported BITPIX " + bitpix);
				}
				data[i] = bzero + bscale * v;
			}
			fitsData = data;
			width = w;
			height = h;
			refX = Double.parseDouble(header.getOrDefault("CRPIX1", String.valueOf(w / 2.0 + 0.5))) - 0.5;
			refY = h - (Double.parseDouble(header.getOrDefault("CRPIX2", String.valueOf(h / 2.0 + 0.5))) - 0.5);
			if (header.containsKey("CRVAL1") && header.containsKey("CRVAL2")) {
				centerLon = Double.parseDouble(header.get("CRVAL1"));
				centerLat = Double.parseDouble(header.get("CRVAL2"));
			}
			if (header.containsKey("CDELT2")) {
				scale = Math.abs(Double.parseDouble(header.get("CDELT2")));
			}
			low = Double.MAX_VALUE;
			high = -Double.MAX_VALUE;
			for (double v : data) {
				if (!Double.isNaN(v)) {
					low = Math.min(low, v);
					high = Math.max(high, v);
				}
			}
			renderFits();
		}
	}

	private void renderFits() {
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
		double range = high > low ? high - low : 1.0;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				double v = fitsData[y * width + x];
				int grey = Double.isNaN(v) ? 0 : (int) Math.max(0, Math.min(255, (v - low) / range * 255));
				// FITS rows run bottom to top
				img.getRaster().setSample(x, height - 1 - y, 0, grey);
			}
		}
		image = img;
	}

	/** The cut levels (low, high) of a FITS image; null for other images. */
	public double[] getCutLevels() {
		return fitsData == null ? null : new double[] { low, high };
	}

	public void setCutLevels(double low, double high) {
		if (fitsData != null) {
			this.low = low;
			this.high = high;
			renderFits();
			repaint();
		}
	}

	public boolean isGridVisible() {
		return gridVisible;
	}

	public void setGridVisible(boolean visible) {
		gridVisible = visible;
		repaint();
	}

	public void addOverlay(Overlay overlay) {
		if (!overlays.contains(overlay)) {
			overlays.add(overlay);
		}
		repaint();
	}

	public void removeOverlay(Overlay overlay) {
		overlays.remove(overlay);
		repaint();
	}

	public boolean hasOverlay(Overlay overlay) {
		return overlays.contains(overlay);
	}

	/** Screen pixels per image pixel: the image fits the component. */
	private double zoom() {
		int w = Math.max(getWidth(), 1);
		int h = Math.max(getHeight(), 1);
		return Math.min(w / (double) width, h / (double) height);
	}

	/** Degrees of sky per screen pixel. */
	public double getDegreesPerPixel() {
		return scale / zoom();
	}

	/** Screen position of a sky position (deg), on a plane tangent at the centre. */
	public Point2D.Double worldToScreen(double lonDeg, double latDeg) {
		double z = zoom();
		double dx = (lonDeg - centerLon) * Math.cos(Math.toRadians(centerLat)) / scale;
		double dy = (latDeg - centerLat) / scale;
		// east is to the left
		return new Point2D.Double((refX - dx) * z, (refY - dy) * z);
	}

	/** Sky position (deg) of a screen position. */
	public Point2D.Double screenToWorld(double x, double y) {
		double z = zoom();
		double dx = refX - x / z;
		double dy = refY - y / z;
		return new Point2D.Double(centerLon + dx * scale / Math.cos(Math.toRadians(centerLat)), centerLat + dy * scale);
	}

	/** The display as it is shown, overlays included. */
	public BufferedImage getDisplayedImage() {
		BufferedImage img = new BufferedImage(Math.max(getWidth(), 1), Math.max(getHeight(), 1), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		paintComponent(g);
		g.dispose();
		return img;
	}

	@Override
	protected void paintComponent(Graphics graphics) {
		Graphics2D g = (Graphics2D) graphics.create();
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
		if (image != null) {
			double z = zoom();
			g.drawImage(image, 0, 0, (int) (width * z), (int) (height * z), null);
		}
		if (gridVisible) {
			paintGrid(g);
		}
		for (Overlay o : new ArrayList<Overlay>(overlays)) {
			o.paint(g, this);
		}
		g.dispose();
	}

	/** Lines of equal longitude and latitude, about five across the view. */
	private void paintGrid(Graphics2D g) {
		g.setColor(new Color(0, 200, 0));
		g.setStroke(new BasicStroke(1f));
		Point2D.Double c0 = screenToWorld(0, getHeight());
		Point2D.Double c1 = screenToWorld(getWidth(), 0);
		double span = Math.abs(c1.y - c0.y);
		double step = Math.pow(10, Math.floor(Math.log10(span / 5)));
		for (double lat = Math.ceil(c0.y / step) * step; lat <= c1.y; lat += step) {
			Point2D.Double p = worldToScreen(centerLon, lat);
			g.drawLine(0, (int) p.y, getWidth(), (int) p.y);
			g.drawString(String.format("%.4f", lat), 2, (int) p.y - 2);
		}
		double lonStep = step / Math.max(Math.cos(Math.toRadians(centerLat)), 1e-3);
		double lonMin = Math.min(c0.x, c1.x);
		double lonMax = Math.max(c0.x, c1.x);
		for (double lon = Math.ceil(lonMin / lonStep) * lonStep; lon <= lonMax; lon += lonStep) {
			Point2D.Double p = worldToScreen(lon, centerLat);
			g.drawLine((int) p.x, 0, (int) p.x, getHeight());
			g.drawString(String.format("%.4f", lon), (int) p.x + 2, getHeight() - 2);
		}
	}
}

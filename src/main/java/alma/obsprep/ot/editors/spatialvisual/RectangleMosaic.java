package alma.obsprep.ot.editors.spatialvisual;

import alma.obsprep.bo.schedblock.PointingPattern;
import alma.obsprep.bo.schedblock.RectanglePattern;
import alma.valuetypes.Angle;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;
import alma.valuetypes.SkyCoordinates;

/**
 * The pointings that cover a rectangle: a grid of the rectangle's orthogonal step, centred on the
 * rectangle, as offsets from its centre.
 */
public class RectangleMosaic {

	private final RectanglePattern rectangle;

	public RectangleMosaic(RectanglePattern rectangle) {
		this.rectangle = rectangle;
	}

	/**
	 * @return offsets (longitude, latitude) in arcsec, row by row
	 */
	public double[][] getOffsets() {
		double step = rectangle.getOrthogonalStep().getContentInUnits(Angle.UNIT_ARCSEC);
		double lon = rectangle.getLongitudeLength().getContentInUnits(Angle.UNIT_ARCSEC);
		double lat = rectangle.getLatitudeLength().getContentInUnits(Angle.UNIT_ARCSEC);
		// Each axis gets floor(length / step) + 1 pointings, and a non-positive step gives a
		// single pointing at the centre. For example, a 100 arcsec side with a 30 arcsec step
		// gives 4 columns at -45, -15, 15 and 45.
		int columns = step <= 0.0 ? 1 : (int) Math.floor(lon / step) + 1;
		int rows = step <= 0.0 ? 1 : (int) Math.floor(lat / step) + 1;
		double[][] offsets = new double[columns * rows][];
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < columns; c++) {
				// Pointings are stored row by row. Subtracting (count - 1) / 2 steps centres the
				// grid on the rectangle.
				offsets[r * columns + c] = new double[] { (c - (columns - 1) / 2.0) * step, (r - (rows - 1) / 2.0) * step };
			}
		}
		return offsets;
	}

	/**
	 * A mosaic of offset pointings on the grid; null if the grid has no pointing.
	 */
	public PointingPattern getPointingPattern() {
		double[][] offsets = getOffsets();
		if (offsets.length == 0) {
			return null;
		}
		SkyCoordinates[] centres = new SkyCoordinates[offsets.length];
		for (int i = 0; i < offsets.length; i++) {
			centres[i] = SkyCoordinates.createOffsetCoordinates();
			centres[i].setLongitude(Longitude.createLongitude(offsets[i][0], Angle.UNIT_ARCSEC));
			centres[i].setLatitude(Latitude.createLatitude(offsets[i][1], Angle.UNIT_ARCSEC));
		}
		PointingPattern pattern = PointingPattern.createPointingPattern();
		pattern.setPhaseCenterCoordinates(centres);
		// The pattern is a mosaic only when there is more than one pointing.
		pattern.setIsMosaic(centres.length > 1);
		return pattern;
	}
}

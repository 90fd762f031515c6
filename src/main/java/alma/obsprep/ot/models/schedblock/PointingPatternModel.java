/*
 * Edits the phase centres of a pointing pattern, whose parent is taken to be a FieldSource.
 * Centres are kept either as arcsecond offsets from the source or as absolute positions. Switching
 * form converts every centre through the source coordinates. Adding and removing rebuild the
 * coordinate array and republish it.
 */
package alma.obsprep.ot.models.schedblock;

import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.PointingPattern;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.editors.schedblock.PointingPatternEditor;
import alma.valuetypes.Angle;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;
import alma.valuetypes.SkyCoordinates;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Sub model of FieldPatternModel for a pointing pattern: its phase centres, given as offsets from
 * the field source or as absolute positions, and whether it is a mosaic.
 */
public class PointingPatternModel extends Model {

	public PointingPatternModel(Object pointingPattern) {
		super(pointingPattern);
	}

	public PointingPattern getPointingPattern() {
		return (PointingPattern) getDocument();
	}

	@Override
	public void publish() {
		PointingPattern pattern = getPointingPattern();
		if (pattern != null) {
			publish(PointingPatternEditor.POINTINGS_FID, pattern.getPhaseCenterCoordinates());
		}
	}

	@Override
	public Object update(Editor editor, FieldID fid, Object value) {
		PointingPattern pattern = getPointingPattern();
		if (fid.equals(PointingPatternEditor.CUSTOM_MOSAIC_CHECKBOX_FID)) {
			pattern.setIsMosaic((Boolean) value);
			// Returns the stored flag without publishing.
			return pattern.getIsMosaic();
		}
		if (fid.equals(PointingPatternEditor.OFFSET_COORD_TYPE_SELECTOR)) {
			setOffsets((Boolean) value);
			publish();
			// Returns the form actually held, which stays unchanged when there are no pointings.
			return pattern.isOffsetPointingPattern();
		}
		if (fid.equals(PointingPatternEditor.ADD_POINTING_FID)) {
			List<SkyCoordinates> centres = new ArrayList<SkyCoordinates>(Arrays.asList(pattern.getPhaseCenterCoordinates()));
			// a new pointing lies on the source, in the form the others have
			SkyCoordinates c = SkyCoordinates.createOffsetCoordinates();
			c.setLongitude(Longitude.createLongitude(0.0, Angle.UNIT_ARCSEC));
			c.setLatitude(Latitude.createLatitude(0.0, Angle.UNIT_ARCSEC));
			// A first pointing is stored as a (0, 0) offset. Later ones take the form of the
			// existing ones, so in an absolute pattern they become the source position.
			if (!centres.isEmpty() && !pattern.isOffsetPointingPattern()) {
				c = toAbsolute(c);
			}
			centres.add(c);
			pattern.setPhaseCenterCoordinates(centres.toArray(new SkyCoordinates[0]));
			publish();
			return null;
		}
		if (fid.equals(PointingPatternEditor.REMOVE_POINTING_FID)) {
			List<SkyCoordinates> centres = new ArrayList<SkyCoordinates>(Arrays.asList(pattern.getPhaseCenterCoordinates()));
			// intValue picks List.remove(int), removing by index rather than by object.
			centres.remove(((Integer) value).intValue());
			pattern.setPhaseCenterCoordinates(centres.toArray(new SkyCoordinates[0]));
			publish();
			return null;
		}
		return value;
	}

	/**
	 * Turns the phase centres into offsets from the field source, or back into absolute positions.
	 */
	private void setOffsets(boolean offsets) {
		PointingPattern pattern = getPointingPattern();
		// With no pointings, or centres already in the wanted form, there is nothing to convert.
		if (pattern.getNumberOfPointings() == 0 || pattern.isOffsetPointingPattern() == offsets) {
			return;
		}
		SkyCoordinates[] centres = pattern.getPhaseCenterCoordinates();
		SkyCoordinates[] converted = new SkyCoordinates[centres.length];
		for (int i = 0; i < centres.length; i++) {
			converted[i] = offsets ? toOffset(centres[i]) : toAbsolute(centres[i]);
		}
		pattern.setPhaseCenterCoordinates(converted);
	}

	private SkyCoordinates source() {
		return ((FieldSource) getPointingPattern().getParent()).getSourceCoordinates();
	}

	private SkyCoordinates toOffset(SkyCoordinates absolute) {
		SkyCoordinates s = source();
		double cosLat = Math.cos(Math.toRadians(s.getLatitude().getContentInUnits(Angle.UNIT_DEG)));
		// The longitude difference is wrapped into ±180° by IEEEremainder and scaled by the cosine
		// of the source latitude. Example: source at 359.9°, 60° and point at 0.1° give -359.8°,
		// which wraps to 0.2°, times 0.5 is 0.1°, or 360 arcsec.
		double dLon = Math.IEEEremainder(absolute.getLongitude().getContentInUnits(Angle.UNIT_DEG) - s.getLongitude().getContentInUnits(Angle.UNIT_DEG), 360.0) * cosLat;
		double dLat = absolute.getLatitude().getContentInUnits(Angle.UNIT_DEG) - s.getLatitude().getContentInUnits(Angle.UNIT_DEG);
		SkyCoordinates c = SkyCoordinates.createOffsetCoordinates();
		// The offset carries the source's coordinate system.
		c.setSystem(s.getSystem());
		c.setLongitude(Longitude.createLongitude(dLon * 3600.0, Angle.UNIT_ARCSEC));
		c.setLatitude(Latitude.createLatitude(dLat * 3600.0, Angle.UNIT_ARCSEC));
		return c;
	}

	private SkyCoordinates toAbsolute(SkyCoordinates offset) {
		// The reverse conversion is left to SkyCoordinates, relative to the same source.
		return offset.getAbsoluteCoordinates(source());
	}
}

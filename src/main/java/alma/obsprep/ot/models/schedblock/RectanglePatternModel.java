package alma.obsprep.ot.models.schedblock;

import alma.obsprep.bo.enumerations.Antenna;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.RectanglePattern;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.guiutil.mvc.ModelChangeSubscriber;
import alma.obsprep.ot.editors.schedblock.RectanglePatternEditor;
import alma.obsprep.ot.models.valuetypes.ValueUnitPairModel;
import alma.valuetypes.Angle;
import alma.valuetypes.AngularVelocity;
import alma.valuetypes.Frequency;

/**
 * Sub model of FieldPatternModel for a rectangle: its sides, the spacing of its rows, the scan
 * direction and the scan velocity the observing frequency gives.
 */
public class RectanglePatternModel extends Model {

	/**
	 * Speed of light in m/s, so C / hz is the wavelength in metres.
	 */
	private static final double C = 299_792_458.0;
	/**
	 * About 206264.8 arcseconds in one radian.
	 */
	private static final double ARCSEC_PER_RAD = 180.0 * 3600.0 / Math.PI;
	/** The scan moves a third of the main beam per second, so each beam is sampled three times. */
	private static final double BEAMS_PER_SECOND = 1.0 / 3.0;

	private final ValueUnitPairModel longitudeLengthModel = sizeModel(RectanglePatternEditor.FID_LONGITUDE_LENGTH,
			RectanglePatternEditor.FID_LONGITUDE_UNIT);
	private final ValueUnitPairModel latitudeLengthModel = sizeModel(RectanglePatternEditor.FID_LATITUDE_LENGTH,
			RectanglePatternEditor.FID_LATITUDE_UNIT);
	private final ValueUnitPairModel stepModel = sizeModel(RectanglePatternEditor.FID_STEP, RectanglePatternEditor.FID_STEP_UNIT);

	/** A size whose edits are published, so that the pointing count and scan velocity follow. */
	private static ValueUnitPairModel sizeModel(FieldID valueFID, FieldID unitFID) {
		// The sub-model starts without a document; setonlyDocument later hands it the pattern's
		// own size.
		return new ValueUnitPairModel(null, valueFID, unitFID) {
			@Override
			public Object update(Editor editor, FieldID fid, Object value) {
				Object result = super.update(editor, fid, value);
				// Publishing after the stored update means subscribers see the value as it was
				// kept, not as it was typed.
				publish();
				return result;
			}
		};
	}

	public RectanglePatternModel(Object rectanglePattern) {
		super(rectanglePattern);
		registerSubModel(longitudeLengthModel);
		registerSubModel(latitudeLengthModel);
		registerSubModel(stepModel);
		// Any of the three sizes changes the pointing count, so each one triggers a recount.
		ModelChangeSubscriber sizeChange = (model, fid, value) -> publishNumberOfPointings();
		longitudeLengthModel.subscribe(sizeChange);
		latitudeLengthModel.subscribe(sizeChange);
		stepModel.subscribe(sizeChange);
	}

	public RectanglePattern getRectanglePattern() {
		return (RectanglePattern) getDocument();
	}

	public ValueUnitPairModel getLongitudeLengthModel() {
		return longitudeLengthModel;
	}

	public ValueUnitPairModel getLatitudeLengthModel() {
		return latitudeLengthModel;
	}

	public ValueUnitPairModel getStepModel() {
		return stepModel;
	}

	@Override
	public void setonlyDocument(Object rectanglePattern) {
		super.setonlyDocument(rectanglePattern);
		RectanglePattern r = getRectanglePattern();
		// With no pattern all three sizes are cleared together.
		longitudeLengthModel.setonlyDocument(r == null ? null : r.getLongitudeLength());
		latitudeLengthModel.setonlyDocument(r == null ? null : r.getLatitudeLength());
		stepModel.setonlyDocument(r == null ? null : r.getOrthogonalStep());
	}

	@Override
	public void publish() {
		RectanglePattern r = getRectanglePattern();
		// Without a pattern nothing is shown, and the size sub-models are not published either.
		if (r == null) {
			return;
		}
		super.publish();
		publish(RectanglePatternEditor.FID_SCAN_DIRECTION, r.getScanDirection());
		// The velocity is recomputed on each publish, so a new frequency shows the next time this
		// model publishes.
		updateScanVelocityField();
		publishNumberOfPointings();
	}

	@Override
	public Object update(Editor editor, FieldID fid, Object value) {
		// Only the scan direction is handled here; any other field comes back unchanged.
		if (fid.equals(RectanglePatternEditor.FID_SCAN_DIRECTION)) {
			getRectanglePattern().setScanDirection((String) value);
			// tells the subscribers, among them the FieldPatternModel's scan velocity updater
			publish(fid, value);
			// Returns the direction as the pattern stored it, so the editor shows that.
			return getRectanglePattern().getScanDirection();
		}
		return value;
	}

	private void publishNumberOfPointings() {
		if (getRectanglePattern() != null) {
			publish(RectanglePatternEditor.FID_NUMBER_OF_POINTINGS, getRectanglePattern().getNumberOfPointings());
		}
	}

	/**
	 * Sets the scan velocity from the frequency of the field source and shows it; without a
	 * frequency the velocity stays as it is.
	 */
	public void updateScanVelocityField() {
		RectanglePattern r = getRectanglePattern();
		if (r == null) {
			return;
		}
		// A frequency is found only when the pattern sits directly under a FieldSource.
		Frequency f = r.getParent() instanceof FieldSource ? ((FieldSource) r.getParent()).getSingleFrequency() : null;
		// A zero or negative frequency is skipped, which also keeps beamSize from dividing by
		// zero.
		if (f != null && f.getContent() > 0.0) {
			// A 51.5 arcsec beam gives about 17.2 arcsec/s.
			double arcsecPerSecond = beamSize(f).getContentInUnits(Angle.UNIT_ARCSEC) * BEAMS_PER_SECOND;
			r.setScanVelocity(AngularVelocity.createAngularVelocity(arcsecPerSecond, AngularVelocity.UNIT_ARCSEC_S));
		}
		// Published even when unchanged, so the editor always shows the stored velocity.
		publish(RectanglePatternEditor.FID_SCAN_VELOCITY, r.getScanVelocity());
	}

	/**
	 * The main beam (FWHM) of a 12 m antenna at the frequency.
	 */
	public static Angle beamSize(Frequency f) {
		// Beam = BEAMSIZE_FACTOR * wavelength / diameter, turned from radians into arcsec. At 100
		// GHz and 12 m: 0.0029979 m / 12 = 2.498e-4 rad = 51.5 arcsec, times the factor.
		double hz = f.getContentInUnits(Frequency.UNIT_HZ);
		return Angle.createAngle(Antenna.BEAMSIZE_FACTOR * C / hz / Antenna.ANTENNA_12M.getDiameter() * ARCSEC_PER_RAD,
				Angle.UNIT_ARCSEC);
	}
}

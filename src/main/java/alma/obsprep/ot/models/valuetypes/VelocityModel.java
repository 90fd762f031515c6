/*
 * Presents a Velocity: its centre speed goes to a value-with-unit sub-model, and this model
 * publishes and writes the reference system and the Doppler type.
 */
package alma.obsprep.ot.models.valuetypes;

import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.valuetypes.Speed;
import alma.valuetypes.Velocity;

/**
 * Model of a source velocity: the speed, its reference frame and its Doppler definition.
 */
public class VelocityModel extends Model {

	/**
	 * The speed ids feed the sub-model; the reference system and Doppler type are handled by this
	 * model's own update.
	 */
	public static final FieldID FID_SPEED = new FieldID("VelocityModel.speed");
	public static final FieldID FID_SPEED_UNIT = new FieldID("VelocityModel.speedUnit");
	public static final FieldID FID_REFERENCE_SYSTEM = new FieldID("VelocityModel.referenceSystem");
	public static final FieldID FID_DOPPLER_TYPE = new FieldID("VelocityModel.dopplerType");

	/** The velocity answers a copy of its speed, so an edit of the copy is written back. */
	private final ValueUnitPairModel speedModel = new ValueUnitPairModel(null, FID_SPEED, FID_SPEED_UNIT) {
		@Override
		public Object update(Editor editor, FieldID fid, Object value) {
			// Runs the usual number-or-unit update first, then writes the whole speed back, even
			// when the number could not be read or the field matched neither id. getVelocity here
			// is the outer model's method.
			Object result = super.update(editor, fid, value);
			if (getDocument() != null) {
				getVelocity().setCenterVelocity((Speed) getDocument());
			}
			return result;
		}
	};

	public VelocityModel(Velocity velocity) {
		super(null);
		registerSubModel(speedModel);
		setonlyDocument(velocity);
		// Hands the velocity's speed to the sub-model; a null velocity leaves it without a
		// document.
		setDocumentToSubModels(velocity);
	}

	public Velocity getVelocity() {
		return (Velocity) getDocument();
	}

	public ValueUnitPairModel getSpeedModel() {
		return speedModel;
	}

	@Override
	protected void setDocumentToSubModels(Object document) {
		speedModel.setonlyDocument(document == null ? null : ((Velocity) document).getCenterVelocity());
	}

	@Override
	public void publish() {
		Velocity v = getVelocity();
		if (v != null) {
			publish(FID_REFERENCE_SYSTEM, v.getReferenceSystem());
			publish(FID_DOPPLER_TYPE, v.getDopplerCalcType());
		}
		super.publish();
	}

	@Override
	public Object update(Editor editor, FieldID fid, Object value) {
		Velocity v = getVelocity();
		// A null value changes nothing; the two string fields are stored without being published
		// back.
		if (v == null || value == null) {
			return value;
		}
		if (fid.equals(FID_REFERENCE_SYSTEM)) {
			v.setReferenceSystem((String) value);
		} else if (fid.equals(FID_DOPPLER_TYPE)) {
			v.setDopplerCalcType((String) value);
		}
		return value;
	}
}

/*
 * Keeps a source's name, non-sidereal motion flag, solar-system object and ephemeris in step with
 * an editor, and hands its position and velocity to two sub-models. When a document arrives,
 * setDocumentToSubModels gives the coordinates sub-model the target's source coordinates and the
 * velocity sub-model its source velocity. publish sends the four fields and then calls the base
 * publish. update writes an edited field into the target and returns the value.
 */
package alma.obsprep.ot.models.sciencegoals;

import alma.obsprep.bo.obsproject.AbstractTargetParameters;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.editors.sciencegoals.AbstractTargetEditor;
import alma.obsprep.ot.models.valuetypes.SkyCoordsModel;
import alma.obsprep.ot.models.valuetypes.VelocityModel;

/**
 * Model of a source: its name, position, velocity, and for a solar-system source the object or
 * its ephemeris.
 */
public class AbstractTargetModel extends Model {

	/**
	 * Both sub-models start with no document and get one only through setDocumentToSubModels.
	 */
	private final SkyCoordsModel sourceCoordinatesModel = new SkyCoordsModel(null);
	private final VelocityModel velocityModel = new VelocityModel(null);

	/**
	 * The document is not handed to the sub-models here: subclasses do that in setDocument once
	 * their own sub-models exist.
	 */
	public AbstractTargetModel(AbstractTargetParameters target) {
		super(target);
		registerSubModel(sourceCoordinatesModel);
		registerSubModel(velocityModel);
	}

	private AbstractTargetParameters getTarget() {
		// Null for a null document or one of another type, so publish and update then leave the
		// target alone.
		return document instanceof AbstractTargetParameters ? (AbstractTargetParameters) document : null;
	}

	public SkyCoordsModel getSourceCoordinatesModel() {
		return sourceCoordinatesModel;
	}

	public VelocityModel getVelocityModel() {
		return velocityModel;
	}

	@Override
	protected void setDocumentToSubModels(Object doc) {
		// The cast expects AbstractTargetParameters or null; null leaves both sub-models without a
		// document.
		AbstractTargetParameters t = (AbstractTargetParameters) doc;
		sourceCoordinatesModel.setDocument(t == null ? null : t.getSourceCoordinates());
		velocityModel.setDocument(t == null ? null : t.getSourceVelocity());
	}

	@Override
	public void publish() {
		AbstractTargetParameters t = getTarget();
		if (t != null) {
			publish(AbstractTargetEditor.FID_SOURCENAME, t.getSourceName());
			publish(AbstractTargetEditor.FID_NONSIDEREALMOTION, t.getNonSiderealMotion());
			publish(AbstractTargetEditor.FID_SOLARSYSTEMOBJECT, t.getSolarSystemObject());
			publish(AbstractTargetEditor.FID_EPHEMERIS, t.getSourceEphemeris());
		}
		super.publish();
	}

	@Override
	public Object update(Editor editor, FieldID fid, Object value) {
		AbstractTargetParameters t = getTarget();
		if (t == null) {
			return value;
		}
		if (fid.equals(AbstractTargetEditor.FID_SOURCENAME)) {
			t.setSourceName((String) value);
		} else if (fid.equals(AbstractTargetEditor.FID_NONSIDEREALMOTION)) {
			t.setNonSiderealMotion((Boolean) value);
			publish(fid, value);
		} else if (fid.equals(AbstractTargetEditor.FID_SOLARSYSTEMOBJECT)) {
			t.setSolarSystemObject((String) value);
			publish(fid, value);
		} else if (fid.equals(AbstractTargetEditor.FID_EPHEMERIS)) {
			// A null ephemeris is stored as an empty string.
			t.setSourceEphemeris(value == null ? "" : (String) value);
		}
		return value;
	}
}

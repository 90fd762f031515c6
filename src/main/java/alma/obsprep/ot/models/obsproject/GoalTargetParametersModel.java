/*
 * Edits a GoalTargetParameters document: its name, position, velocity and a list of calibration
 * target properties, each a flux density at a frequency. Position and velocity go to two
 * registered sub-models, which are handed the target's own coordinate and velocity objects
 * whenever the document changes. update handles the name field and the add, remove and resolve
 * actions. The catalogue methods fill the name, position and properties from a Measurement or
 * Source. Each change to the list republishes the model so the editor shows it.
 */
package alma.obsprep.ot.models.obsproject;

import alma.common.sourcecatalog.Measurement;
import alma.common.sourcecatalog.Source;
import alma.common.sourcecatalog.SourceNameResolver;
import alma.obsprep.bo.obsproject.CalibrationTargetProperties;
import alma.obsprep.bo.obsproject.GoalTargetParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.models.valuetypes.SkyCoordsModel;
import alma.obsprep.ot.models.valuetypes.VelocityModel;
import alma.obsprep.util.GUIUtilities;
import alma.valuetypes.Angle;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;
import alma.valuetypes.SkyCoordinates;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Model of a source given by name and position, with its known flux densities: a calibrator of
 * the calibration setup.
 */
public class GoalTargetParametersModel extends Model {

	public static final FieldID SOURCE_NAME = new FieldID("GoalTargetParametersModel source name FID");
	public static final FieldID CALIBRATION_TARGET_PROPERTIES = new FieldID("GoalTargetParametersModel properties FID");
	public static final FieldID ADD_PROPERTY = new FieldID("GoalTargetParametersModel add property FID");
	public static final FieldID REMOVE_PROPERTY = new FieldID("GoalTargetParametersModel remove property FID");
	public static final FieldID RESOLVE_SOURCE = new FieldID("GoalTargetParametersModel resolve source FID");

	private final SkyCoordsModel skyCoordsModel = new SkyCoordsModel(null);
	private final VelocityModel velocityModel = new VelocityModel(null);

	public GoalTargetParametersModel(GoalTargetParameters target) {
		// The base gets null, and the target is set only after both sub-models are registered, so
		// the later setDocument finds them in place.
		super(null);
		registerSubModel(skyCoordsModel);
		registerSubModel(velocityModel);
		setDocument(target);
	}

	private GoalTargetParameters getTarget() {
		return (GoalTargetParameters) getDocument();
	}

	public SkyCoordsModel getSkyCoordsModel() {
		return skyCoordsModel;
	}

	public VelocityModel getVelocityModel() {
		return velocityModel;
	}

	@Override
	protected void setDocumentToSubModels(Object document) {
		GoalTargetParameters t = (GoalTargetParameters) document;
		// A null target clears both sub-models; otherwise they edit the target's own objects, so
		// their edits land in the document.
		skyCoordsModel.setDocument(t == null ? null : t.getSourceCoordinates());
		velocityModel.setDocument(t == null ? null : t.getSourceVelocity());
	}

	@Override
	public void publish() {
		GoalTargetParameters t = getTarget();
		if (t == null) {
			return;
		}
		publish(SOURCE_NAME, t.getSourceName());
		// Sent as an array of the properties at this moment.
		publish(CALIBRATION_TARGET_PROPERTIES, t.getCalibrationTargetProperties().toArray(new CalibrationTargetProperties[0]));
		super.publish();
	}

	@Override
	@SuppressWarnings("unchecked")
	public Object update(Editor editor, FieldID fid, Object value) {
		GoalTargetParameters t = getTarget();
		if (t == null) {
			return value;
		}
		if (SOURCE_NAME.equals(fid)) {
			t.setSourceName((String) value);
		} else if (ADD_PROPERTY.equals(fid)) {
			CalibrationTargetProperties p = CalibrationTargetProperties.createCalibrationTargetProperties();
			// A new row starts at 0 Jy, at a deepCopy of the science goal's representative
			// frequency, or at 0 GHz when the target has no science goal.
			p.setFlux(Flux.createFlux(0.0, Flux.UNIT_JY));
			ScienceGoal sg = t.getScienceGoal();
			p.setFrequency(sg == null ? Frequency.createFrequency(0.0, Frequency.UNIT_GHZ) : sg.getRepresentativeFrequency().deepCopy());
			addCalibrationTargetProperties(p);
		} else if (REMOVE_PROPERTY.equals(fid) && value instanceof Collection) {
			removeCalibrationTargetProperties((Collection<CalibrationTargetProperties>) value);
		} else if (RESOLVE_SOURCE.equals(fid)) {
			// Looks up the current name. A null result only warns and leaves the position as it
			// is.
			Source source = new SourceNameResolver().resolve(t.getSourceName());
			if (source == null) {
				GUIUtilities.warning(null, "The source name \"" + t.getSourceName() + "\" could not be resolved.");
			} else {
				setPosition(source.getRa(), source.getDec());
				// Republished because setPosition writes into the coordinates directly.
				publish();
			}
		}
		return value;
	}

	/**
	 * Writes an absolute J2000 position in degrees into the target's existing coordinate object,
	 * which must be present, and replaces its type and system too.
	 */
	private void setPosition(double raDeg, double decDeg) {
		SkyCoordinates c = getTarget().getSourceCoordinates();
		c.setType(SkyCoordinates.TYPE_ABSOLUTE);
		c.setSystem(SkyCoordinates.SYSTEM_J2000);
		c.getLongitude().setContentAndUnit(raDeg, Angle.UNIT_DEG);
		c.getLatitude().setContentAndUnit(decDeg, Angle.UNIT_DEG);
	}

	private static CalibrationTargetProperties properties(Measurement m) {
		CalibrationTargetProperties p = CalibrationTargetProperties.createCalibrationTargetProperties();
		p.setFlux(Flux.createFlux(m.getFlux(), Flux.UNIT_JY));
		// Dividing by 1e9 gives GHz, so a frequency of 230e9 becomes 230 GHz.
		p.setFrequency(Frequency.createFrequency(m.getFrequency() / 1e9, Frequency.UNIT_GHZ));
		return p;
	}

	/** The source becomes the catalogue source of the measurement, with its flux density. */
	public void setTargetFromMeasurement(Measurement measurement) {
		GoalTargetParameters t = getTarget();
		// Takes the first of the names. The list is cleared so that only this measurement's flux
		// remains.
		t.setSourceName(measurement.getNames().get(0));
		setPosition(measurement.getRa(), measurement.getDec());
		t.clearCalibrationTargetProperties();
		t.addCalibrationTargetProperties(properties(measurement));
		publish();
	}

	/** The source becomes the catalogue source, with all its flux densities. */
	public void setTargetFromSource(Source source) {
		GoalTargetParameters t = getTarget();
		t.setSourceName(source.getNames().get(0));
		setPosition(source.getRa(), source.getDec());
		t.clearCalibrationTargetProperties();
		// One row for each measurement, in the source's order. A source with no measurements
		// leaves the list empty.
		for (Measurement m : source.getMeasurements()) {
			t.addCalibrationTargetProperties(properties(m));
		}
		publish();
	}

	public void addCalibrationTargetProperties(CalibrationTargetProperties cProp) {
		getTarget().addCalibrationTargetProperties(cProp);
		publish();
	}

	public void setCalibrationTargetProperties(CalibrationTargetProperties cProp, int index) {
		// Unlike the add and remove methods, this does not publish.
		getTarget().setCalibrationTargetProperties(cProp, index);
	}

	public Collection<CalibrationTargetProperties> getCalibrationTargetProperties() {
		// Returns a new list, so callers can change it without changing the target.
		return new ArrayList<>(getTarget().getCalibrationTargetProperties());
	}

	public boolean removeCalibrationTargetProperties(CalibrationTargetProperties cProp) {
		boolean removed = getTarget().removeCalibrationTargetProperties(cProp);
		publish();
		return removed;
	}

	public void removeCalibrationTargetProperties(Collection<CalibrationTargetProperties> cProps) {
		// Removes each one in turn and publishes once at the end.
		for (CalibrationTargetProperties p : cProps) {
			getTarget().removeCalibrationTargetProperties(p);
		}
		publish();
	}
}

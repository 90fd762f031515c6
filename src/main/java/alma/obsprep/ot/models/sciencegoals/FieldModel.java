/*
 * Holds a target's fields: single pointings and rectangles. Two inner sub-models with no documents
 * of their own read the outer model's target parameters. One publishes the pointing list and adds
 * or removes pointings, and the other publishes the rectangle. A change of the non-sidereal motion
 * flag reaching either sub-model makes all field centres relative. originCoordinatesSystemUpdated
 * pushes a new source coordinate system into the absolute centres.
 */
package alma.obsprep.ot.models.sciencegoals;

import alma.obsprep.bo.obsproject.Rectangle;
import alma.obsprep.bo.obsproject.SinglePoint;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.editors.sciencegoals.TargetParametersEditor;
import alma.valuetypes.SkyCoordinates;

import java.util.ArrayList;
import java.util.List;

/**
 * Model of the field of a target: its pointings, or its rectangle. Both sub-models work on the
 * target parameters this model holds.
 */
public class FieldModel extends Model {

	/**
	 * The add and remove ids work as commands: PointingsModel.update acts on them rather than
	 * storing a value.
	 */
	public static final FieldID FID_POINTINGS = new FieldID("FieldModel.pointings");
	public static final FieldID FID_ADD_POINTING = new FieldID("FieldModel.addPointing");
	public static final FieldID FID_REMOVE_POINTING = new FieldID("FieldModel.removePointing");
	public static final FieldID FID_RECTANGLE = new FieldID("FieldModel.rectangle");

	final PointingsModel pointingsModel = new PointingsModel();
	final RectangleModel rectangleModel = new RectangleModel();

	public FieldModel(TargetParameters tp) {
		super(tp);
		registerSubModel(pointingsModel);
		registerSubModel(rectangleModel);
	}

	public TargetParameters getTargetParameters() {
		return (TargetParameters) getDocument();
	}

	public Model getPointingsModel() {
		return pointingsModel;
	}

	/** The centres of all fields, pointings and rectangle. */
	private List<SkyCoordinates> centres() {
		// Single points come first, then rectangles; with no target parameters the list is empty,
		// so callers need no null check.
		List<SkyCoordinates> list = new ArrayList<SkyCoordinates>();
		TargetParameters tp = getTargetParameters();
		if (tp != null) {
			for (SinglePoint p : tp.getFieldSinglePoint()) {
				list.add(p.getCentre());
			}
			for (Rectangle r : tp.getFieldRectangle()) {
				list.add(r.getCentre());
			}
		}
		return list;
	}

	/**
	 * The source's coordinate system changed: fields given as absolute positions follow it.
	 */
	public void originCoordinatesSystemUpdated(String newSys) {
		for (SkyCoordinates c : centres()) {
			// Relative centres are left as they are; only absolute ones take the new system, and
			// then everything is republished.
			if (SkyCoordinates.TYPE_ABSOLUTE.equals(c.getType())) {
				c.setSystem(newSys);
			}
		}
		publish();
	}

	/**
	 * A moving source's fields can only be offsets from it.
	 */
	private void nonSiderealMotionUpdated(Object value) {
		// Boolean.TRUE.equals also copes with null; switching motion off leaves the centres
		// relative, it does not make them absolute again.
		if (Boolean.TRUE.equals(value)) {
			for (SkyCoordinates c : centres()) {
				c.setType(SkyCoordinates.TYPE_RELATIVE);
			}
		}
	}

	class PointingsModel extends Model {

		PointingsModel() {
			// No document of its own: every method reads the outer model's target parameters.
			super(null);
		}

		@Override
		public void publish() {
			TargetParameters tp = getTargetParameters();
			if (tp != null) {
				FieldModel.this.publish(FID_POINTINGS, tp.getFieldSinglePoint());
			}
		}

		@Override
		public Object update(Editor editor, FieldID fid, Object value) {
			TargetParameters tp = getTargetParameters();
			if (tp == null) {
				return value;
			}
			if (fid.equals(TargetParametersEditor.FID_NONSIDEREALMOTION)) {
				nonSiderealMotionUpdated(value);
			} else if (fid.equals(FID_ADD_POINTING)) {
				// A new pointing starts as a relative offset, the form nonSiderealMotionUpdated
				// gives the fields of a moving source.
				SinglePoint sp = SinglePoint.createSinglePoint();
				sp.getCentre().setType(SkyCoordinates.TYPE_RELATIVE);
				tp.addField(sp);
				publish();
			} else if (fid.equals(FID_REMOVE_POINTING)) {
				// The value must be the SinglePoint to remove; publish then resends the list.
				tp.removeField((SinglePoint) value);
				publish();
			}
			return value;
		}
	}

	class RectangleModel extends Model {

		RectangleModel() {
			super(null);
		}

		@Override
		public void publish() {
			TargetParameters tp = getTargetParameters();
			if (tp != null) {
				FieldModel.this.publish(FID_RECTANGLE, tp.getSingleRectangle());
			}
		}

		@Override
		public Object update(Editor editor, FieldID fid, Object value) {
			// Only the motion flag is handled. Both sub-models run the same conversion, and making
			// the centres relative twice gives the same result.
			if (fid.equals(TargetParametersEditor.FID_NONSIDEREALMOTION)) {
				nonSiderealMotionUpdated(value);
			}
			return value;
		}
	}
}

package alma.obsprep.ot.models.obsproject;

import alma.common.sourcecatalog.Measurement;
import alma.common.sourcecatalog.Source;
import alma.obsprep.bo.obsproject.CalibrationTargetParameters;
import alma.obsprep.bo.obsproject.CalibrationTargetProperties;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.guiutil.mvc.ModelChangeSubscriber;
import alma.obsprep.ot.models.valuetypes.SkyCoordsModel;
import alma.obsprep.ot.models.valuetypes.VelocityModel;
import alma.obsprep.services.experts.calibrators.CalibratorExpertController;
import alma.obsprep.services.experts.calibrators.CalibratorExpertModel;

import java.util.Collection;

/**
 * Model class for CalibrationTargetParameters
 * <br>
 * <p>
 * This class handles the motion type and solar system object of the target
 * and delegates all other update() events to its sub-models.
 *
 */
public class CalibrationTargetParametersModel extends Model {

    /**
     * The two motion IDs are always published with the value true, marking which motion type
     * applies.
     */
    public static FieldID NON_SIDEREAL_MOTION = new FieldID("CalibrationTargetParametersModel non-sidereal source FID");
    public static FieldID SIDEREAL_MOTION = new FieldID("CalibrationTargetParametersModel sidereal source FID");
    public static FieldID SOLAR_SYSTEM_OBJECT = new FieldID("CalibrationTargetParametersModel solar system object FID");

    private final CalibratorExpertModel queryModel;
    private final GoalTargetParametersModel parametersModel;

    public CalibrationTargetParametersModel(CalibrationTargetParameters calibrationTargetParameters) {
        super(calibrationTargetParameters);

        queryModel = new CalibratorExpertModel(null);
        queryModel.subscribe(new CalibratorExpertController());

        //The target itself is edited through this sub-model, whose changes
        //are forwarded to this model's controller
        parametersModel = new GoalTargetParametersModel(null);
        ModelChangeSubscriber parametersSubscriber = new ModelChangeSubscriber() {

            @Override
            public void modelChanged(Model source, FieldID fid, Object obj) {
                // Change notifications from the parameters sub-model are forwarded through this
                // model's controller.
                getController().modelChanged(fid, obj);
            }

        };
        parametersModel.subscribe(parametersSubscriber);
        // Registering puts the sub-model into getSubModels, which both publish() and the default
        // branch of update() walk through.
        this.registerSubModel(parametersModel);


        setDocument(calibrationTargetParameters);

    }

    /**
     * Accepts only CalibrationTargetParameters; also passes it to the parameters sub-model.
     */
    @Override
    public void setDocument(Object document) {
        // Other document types, null included, are ignored. The sub-model receives the same target
        // first, so both models edit one document.
        if (document instanceof CalibrationTargetParameters) {
            CalibrationTargetParameters ctp = (CalibrationTargetParameters) document;
            parametersModel.setDocument(ctp);
            super.setDocument(document);
        }
    }

    /**
     * Publish solar system object, motion type and sub-models to editor
     */
    @Override
    public void publish() {
        CalibrationTargetParameters calibrationTargetParameters = getCalibrationTargetParameters();
        if (calibrationTargetParameters == null) {
            return;
        }
        publish(SOLAR_SYSTEM_OBJECT, calibrationTargetParameters.getSolarSystemObject());
        // Exactly one of the two motion IDs is published.
        if (calibrationTargetParameters.getNonSiderealMotion()) {
            publish(NON_SIDEREAL_MOTION, true);
        } else {
            publish(SIDEREAL_MOTION, true);
        }

        // Sub-models are published after this model's own fields.
        for (Model m : getSubModels()) {
            m.publish();
        }
    }

    /**
     * Handles motion type and solar system object changes; all other
     * requests are delegated to the sub-models.
     * @return the published object, as returned by the last sub-model for delegated requests
     */
    @Override
    public Object update(Editor editor, FieldID fid, Object obj) {
        if (NON_SIDEREAL_MOTION.equals(fid)) {
            CalibrationTargetParameters cTarget = getCalibrationTargetParameters();
            if (cTarget != null) {
                cTarget.setNonSiderealMotion(true);
                // Switching to non-sidereal clears the line properties through the helper, which
                // also republishes the parameters sub-model.
                this.clearCalibrationTargetProperties();
            }
            return obj;
        }
        else if (SIDEREAL_MOTION.equals(fid)) {
            CalibrationTargetParameters cTarget = getCalibrationTargetParameters();
            if (cTarget != null) {
                cTarget.setNonSiderealMotion(false);
                this.clearCalibrationTargetProperties();
            }
            return obj;
        }
        else if (SOLAR_SYSTEM_OBJECT.equals(fid)) {
            CalibrationTargetParameters cTarget = getCalibrationTargetParameters();
            if (cTarget != null) {
                // The type check runs only when a document is set; without one, obj is returned
                // unchanged whatever its type.
                if (!(obj instanceof String)) {
                    throw new IllegalArgumentException("Non-String published for solar system object");
                }
                cTarget.setSolarSystemObject((String)obj);
            }
            return obj;
        }
        else {
            // Each sub-model receives the result of the previous one, and the last result is
            // returned.
            for (Model m : getSubModels()) {
                obj = m.update(editor, fid, obj);
            }
            return obj;
        }
    }

    /**
     * To place the sub-model in a clean state, clears the calibration target
     * properties of the document
     */
    private void clearCalibrationTargetProperties() {
        CalibrationTargetParameters params=getCalibrationTargetParameters();
        if (params!=null) {
            params.clearCalibrationTargetProperties();
        }
        // Republishes even when no document is set, so the sub-model shows its current state.
        parametersModel.publish();
    }

    public VelocityModel getVelocityModel() {
        return parametersModel.getVelocityModel();
    }

    public SkyCoordsModel getSkyCoordsModel() {
        return parametersModel.getSkyCoordsModel();
    }

    public CalibratorExpertModel getCalibratorExpertModel() {
        return queryModel;
    }

    public void setTargetFromMeasurement(Measurement measurement) {
        parametersModel.setTargetFromMeasurement(measurement);
    }

    /**
     * Delegate method for adding a single line target to the backend document.
     * @param cProp
     */
    public void addCalibrationTargetProperties(CalibrationTargetProperties cProp) {
        parametersModel.addCalibrationTargetProperties(cProp);
    }

    public void setCalibrationTargetProperties(CalibrationTargetProperties cProp, int index) {
        parametersModel.setCalibrationTargetProperties(cProp,index);
    }

    public Collection<CalibrationTargetProperties> getCalibrationTargetProperties() {
        return parametersModel.getCalibrationTargetProperties();
    }

    public boolean removeCalibrationTargetProperties(CalibrationTargetProperties cProp) {
        return parametersModel.removeCalibrationTargetProperties(cProp);
    }

    public void removeCalibrationTargetProperties(Collection<CalibrationTargetProperties> cProps) {
        parametersModel.removeCalibrationTargetProperties(cProps);
    }

    private CalibrationTargetParameters getCalibrationTargetParameters() {
        return (CalibrationTargetParameters) getDocument();
    }

    /**
     * Delegates to parameters model
     * @param source
     */
    public void setTargetFromSource(Source source) {
        parametersModel.setTargetFromSource(source);
    }
}

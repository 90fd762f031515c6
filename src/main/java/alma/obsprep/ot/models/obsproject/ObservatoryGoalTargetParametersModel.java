package alma.obsprep.ot.models.obsproject;

import alma.common.sourcecatalog.Measurement;
import alma.obsprep.bo.obsproject.CalibrationTargetProperties;
import alma.obsprep.bo.obsproject.ObservatoryGoalTargetParameters;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;

/**
 * Model of a source of an observatory goal's list, edited like a calibrator.
 */
public class ObservatoryGoalTargetParametersModel extends GoalTargetParametersModel {

    public ObservatoryGoalTargetParametersModel(ObservatoryGoalTargetParameters targetParameters) {
        super(targetParameters);
    }

    /** Adds the flux density of a further catalogue measurement of the source. */
    void addMeasurement(Measurement measurement) {
        CalibrationTargetProperties p = CalibrationTargetProperties.createCalibrationTargetProperties();
        // The catalogue flux density is taken as Jy.
        p.setFlux(Flux.createFlux(measurement.getFlux(), Flux.UNIT_JY));
        // The frequency is divided by 1e9 to give GHz, so a value of 2.3e11 is stored as 230 GHz.
        p.setFrequency(Frequency.createFrequency(measurement.getFrequency() / 1e9, Frequency.UNIT_GHZ));
        addCalibrationTargetProperties(p);
    }
}

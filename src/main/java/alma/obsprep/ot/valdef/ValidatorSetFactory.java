/*
 * Registers one validator per business-object type in a ValidatorSet. That set keeps them in a
 * LinkedHashMap and runs every validator whose type matches, so the order of the add calls is the
 * order validators run on each object, and an object of a subclass gets every matching validator.
 */
package alma.obsprep.ot.valdef;

import alma.obsprep.bo.obsproject.CalibrationSetupParameters;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.Rectangle;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.ot.valdef.obsproject.CalibrationSetupParametersValidator;
import alma.obsprep.ot.valdef.obsproject.ObsProjectValidator;
import alma.obsprep.ot.valdef.obsproject.ObsUnitSetValidator;
import alma.obsprep.ot.valdef.obsproject.PerformanceParametersValidator;
import alma.obsprep.ot.valdef.obsproject.RectangleValidator;
import alma.obsprep.ot.valdef.obsproject.ScienceGoalValidator;
import alma.obsprep.ot.valdef.obsproject.TargetParametersValidator;

/** Builds the validator sets the program runs. */
public final class ValidatorSetFactory {

    /**
     * Not instantiated; only the static factory method is used.
     */
    private ValidatorSetFactory() {
    }

    /** Each business object type with the validator of its rules. */
    public static ValidatorSet createStandardValidatorSet() {
        // Each call builds new validator instances, so two sets share no validator state; adding
        // the same type twice would replace the first validator in the map.
        ValidatorSet set = new ValidatorSet();
        set.add(ObsProject.class, new ObsProjectValidator());
        set.add(ObsUnitSet.class, new ObsUnitSetValidator());
        set.add(Rectangle.class, new RectangleValidator());
        set.add(ScienceGoal.class, new ScienceGoalValidator());
        set.add(PerformanceParameters.class, new PerformanceParametersValidator());
        set.add(TargetParameters.class, new TargetParametersValidator());
        set.add(CalibrationSetupParameters.class, new CalibrationSetupParametersValidator());
        return set;
    }
}

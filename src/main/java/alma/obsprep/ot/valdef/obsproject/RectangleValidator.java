/*
 * Validates a rectangular mapping field. The p length, q length and spacing must each be present
 * and positive in arcseconds, and the position angle must be present. It then counts the pointings
 * the map would produce against the policy maximum, assuming the 7 m array for standalone ACA
 * science goals and the 12 m array otherwise.
 */
package alma.obsprep.ot.valdef.obsproject;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.util.Log;
import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.obsproject.Rectangle;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.ot.valdef.AbstractValidator;
import alma.obsprep.ot.valdef.ProblemListModel;
import alma.obsprep.problems.DefaultProblem;
import alma.valuetypes.Angle;

public class RectangleValidator extends AbstractValidator {

    public RectangleValidator() {
        setValidatorThreadSafe(true);
    }

    @Override
    protected void localValidate(BusinessObject bo, ProblemListModel plm) {
        Rectangle rect = (Rectangle) bo;
        // A missing value and a present value of zero or less get separate errors; a negative
        // length is reported as too small.
        if (!rect.getLong().hasContent()) {
            plm.add(DefaultProblem.createError("There is no value for the rectangle p length", "Select the Field Setup in the Science Goal and enter a valid value", bo));
        } else {
            if (rect.getLong().getContentInUnits(Angle.UNIT_ARCSEC) <= 0.0) {
                plm.add(DefaultProblem.createError("Desired rectangle p length is too small", "Select the Field Setup in the Science Goal and enter a valid value", bo));
            }
        }
        if (!rect.getShort().hasContent()) {
            plm.add(DefaultProblem.createError("There is no value for the rectangle q length", "Select the Field Setup in the Science Goal and enter a valid value", bo));
        } else {
            if (rect.getShort().getContentInUnits(Angle.UNIT_ARCSEC) <= 0.0) {
                plm.add(DefaultProblem.createError("Desired rectangle q length is too small", "Select the Field Setup in the Science Goal and enter a valid value", bo));
            }
        }
        // The position angle is only checked for presence; any value, including zero or a negative
        // one, is accepted.
        if (!rect.getPALong().hasContent()) {
            plm.add(DefaultProblem.createError("There is no value for the rectangle position angle", "Select the Field Setup in the Science Goal and enter a valid value", bo));
        }
        if (!rect.getSpacing().hasContent()) {
            plm.add(DefaultProblem.createError("There is no value for the rectangle spacing", "Select the Field Setup in the Science Goal and enter a valid value", bo));
        } else {
            if (rect.getSpacing().getContentInUnits(Angle.UNIT_ARCSEC) <= 0.0) {
                plm.add(DefaultProblem.createError("Desired rectangle spacing is too small", "Select the Field Setup in the Science Goal and enter a valid value", bo));
            }
        }

        // check the number of pointings will not exceed limit
        int numPointingsLimit = AlmaPolicies.getInstance().getMaxNumberPointings();
        // check for standalone mode
        Array assumedArrayForMosaic = Array.ARRAY_12M;
        // If the science goal cannot be reached, for example when the target parameters are
        // missing, the exception is logged at info level and the 12 m default is kept.
        try {
            ScienceGoal scienceGoal = rect.getTargetParameters().getScienceGoal();
            if (scienceGoal.getScienceGoalMode().equals(ScienceGoal.ScienceGoalMode.STANDALONEACA)) {
                assumedArrayForMosaic = Array.ARRAY_7M;
            }
        } catch (Exception ex) {
            Log.logger(RectangleValidator.class).info("Unable to determine if standalone ACA  : " + ex.getMessage());
        }
        // The pointing count depends on the array assumed above, so the same rectangle can pass
        // for one array and fail for the other.
        int numberOfPointings = rect.getNumberOfPointings(assumedArrayForMosaic);
        // The comparison is strict, so a count equal to the limit passes. For example, 160
        // pointings against a limit of 150 gives an error naming both numbers.
        if (numberOfPointings > numPointingsLimit) {
            plm.add(DefaultProblem.createError("Map definition will create too many pointings (" + numberOfPointings + ") for a pointed mosaic (limit is " + numPointingsLimit + ")", "Select the Field Setup in the Science Goal and try reducing map size or increasing spacing", bo));
        }

    }
}

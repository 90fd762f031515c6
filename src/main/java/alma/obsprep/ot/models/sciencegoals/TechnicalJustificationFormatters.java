/*
 * Static helpers turn values with units into short text for technical justifications, printed as
 * the number followed by its unit. Most of them pick the unit in which the number reads at least
 * 1. The temperature and flux helpers try fixed unit lists in order, formattedValueWithUnit walks
 * a unit map's sorted list from its end, and the speed helper uses decade thresholds.
 * getKSensitivityEquivalents builds a temperature suffix for one or two beam sizes, chosen by the
 * angular resolution mode.
 */
package alma.obsprep.ot.models.sciencegoals;

import alma.hla.runtime.obsprep.bo.AbstractDoubleWithUnit;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.services.experts.ConfigurationHelper;
import alma.valuetypes.UserAngle;
import alma.valuetypes.UserSensitivity;

import java.text.DecimalFormat;

public class TechnicalJustificationFormatters {

    /**
     * Zero within 1e-6 prints as 0.00 in the sensitivity's own unit. Otherwise K is tried and then
     * mK, and the first reading that is at least 1 wins; if none does, the mK reading is used. For
     * example, 0.002 K reads 0.002 in K and 2 in mK, giving "2.00 mK".
     */
    static String formattedFriendlyTempUnits(UserSensitivity sensitivity) {
        String[] unitArray = { UserSensitivity.USERUNIT_K, UserSensitivity.USERUNIT_MK };
        String friendlyUnit = sensitivity.getUnit();
        double formattedValue = 0.0;
        if (sensitivity.isZero(1.e-6)) {
            return tjFormattedValueUnitString(formattedValue, friendlyUnit);
        }
        formattedValue = sensitivity.getContentInUnits(friendlyUnit);

        for (String s : unitArray) {
            formattedValue = sensitivity.getContentInUnits(s);
            friendlyUnit = s;
            if (formattedValue >= 1) {
                return tjFormattedValueUnitString(formattedValue, s);
            }
        }
        return tjFormattedValueUnitString(formattedValue, friendlyUnit);
    }

    /**
     * Each end picks its own unit, so the two ends can differ, for example "1.50 GHz - 900.00
     * MHz".
     */
    public static String formattedRangeValueWithUnit(AbstractDoubleWithUnit<?> val1, AbstractDoubleWithUnit<?> val2) {
        return (formattedValueWithUnit(val1, "%.2f %s") + " - " + formattedValueWithUnit(val2, "%.2f %s"));
    }

    /**
     * Same method as the temperature helper, over Jy, mJy and uJy. For example, 0.00003 Jy reads
     * 0.03 in mJy and 30 in uJy, giving "30.00 uJy".
     */
    static String formattedFriendlyFluxUnits(UserSensitivity sensitivity) {
        String[] unitArray = { UserSensitivity.USERUNIT_JY, UserSensitivity.USERUNIT_MJY, UserSensitivity.USERUNIT_UJY };
        String friendlyUnit = sensitivity.getUnit();
        double formattedValue = 0.0;
        if (sensitivity.isZero(1.e-6)) {
            return tjFormattedValueUnitString(formattedValue, friendlyUnit);
        }
        formattedValue = sensitivity.getContentInUnits(friendlyUnit);

        for (String s : unitArray) {
            formattedValue = sensitivity.getContentInUnits(s);
            friendlyUnit = s;
            if (formattedValue >= 1) {
                return tjFormattedValueUnitString(formattedValue, s);
            }
        }
        return tjFormattedValueUnitString(formattedValue, friendlyUnit);
    }

    /*
     * Takes a velocity in km/s, and converts to appropriate formatted units - all double with a 10 power prescription
     * Applies the provided format to the magnitude
     */
    static String formattedFriendlySpeedUnits(double velmpersec, String format) {
        // convert to m/s
        double velinmmpersec = velmpersec*1000.0;

        // The input is multiplied by 1000 first, so each band is tested in m/s. Zero falls in this
        // first band and prints as "0.00 nm/s" with the default format.
        if ((velinmmpersec >= 0) && (velinmmpersec < 1e-9)) {
            return String.format(format, velinmmpersec*1.0e9, "nm/s");
        } else if ((velinmmpersec >= 1.e-9) && (velinmmpersec < 1.e-6)) {
            return String.format(format, velinmmpersec*1.0e6, "um/s");
        } else if ((velinmmpersec >= 1.e-6) && (velinmmpersec < 1.e-3)) {
            return String.format(format, velinmmpersec*1.0e3, "mm/s");
        } else if ((velinmmpersec >= 1.e-3) && (velinmmpersec < 1.e-2)) {
            return String.format(format, velinmmpersec*1.0e2, "cm/s");
        } else if ((velinmmpersec >= 1.e-2) && (velinmmpersec < 1.e3)) {
            // For example, an input of 0.005 gives 5 m/s and prints as "5.00 m/s".
            return String.format(format, velinmmpersec, "m/s");
        } else if ((velinmmpersec >= 1.e3) && (velinmmpersec < 1.e6)) {
            return String.format(format, velinmmpersec/1.0e3, "km/s");
        }

        // last default.  work on given velmpersec
        return String.format(format, velmpersec, "km/s");
    }


    /**
     * The format must take a number followed by a string.
     */
    static String formattedFriendlySpeedUnits(double velmpersec) {
        return formattedFriendlySpeedUnits(velmpersec, "%.2f %s");
    }



    static String formatDisplaySignificantDigitWhenSmall(double value ){
        // The value 0.1 itself takes the rounding path: 0.1 rounds to 0.1 and prints as "0.1".
        if (value > 0.1){
            // return simple default - 2 decimal places
            return String.format("%.2f", value);
        }
        // else want more precision
        // round the value to 1 significant figure
        DecimalFormat df = new DecimalFormat("0.#");
        // A fraction limit of up to 320 digits keeps very small values from printing as 0. For
        // example, 0.0347 rounds to 0.03 and prints as "0.03".
        df.setMaximumFractionDigits(320);
        double roundedVal = roundToSignificantFigures(value, 1);
        return df.format(roundedVal);

    }

    /**
     * helper function to round num to n significant figures
     */
    private static double roundToSignificantFigures(double num, int n) {
        // Zero is handled separately because log10(0) is negative infinity.
        if(num == 0) {
            return 0;
        }

        // d is the decimal exponent rounded up. For 347 with n = 1: log10 is about 2.54, so d = 3
        // and power = -2. That gives 347 * 0.01 = 3.47, which rounds to 3 and divides back to 300.
        final double d = Math.ceil(Math.log10(num < 0 ? -num: num));
        final int power = (n - (int) d);

        final double magnitude = Math.pow(10, power);
        final long shifted = Math.round(num*magnitude);
        return shifted/magnitude;
    }


    /*
     * Allows different formats of Value with unit text String
     */
    public static String formattedValueWithUnit(AbstractDoubleWithUnit<?> val, String format) {
        // Zero always prints with "%.2f %s", whatever format is passed in. Otherwise the sorted
        // units are tried from last to first; the first reading of at least 1 wins, and if none
        // qualifies, the reading in the first listed unit is used.
        String friendlyUnit = val.getUnit();
        double formattedValue;
        if (val.isZero(1.e-6)) {
            return tjFormattedValueUnitString(0, friendlyUnit);
        }
        formattedValue = val.getContentInUnits(friendlyUnit);
        Object[] unitArray = val.unitMap().getUnitsSorted();
        for (int x = (unitArray.length)-1; x >=0 ; x--) {
            String s = (String) unitArray[x];
            friendlyUnit = s;
            formattedValue = val.getContentInUnits(friendlyUnit);
            if (formattedValue >= 1) {
                return tjFormattedValueUnitString(formattedValue, friendlyUnit, format);
            }
        }
        return tjFormattedValueUnitString(formattedValue, friendlyUnit, format);
    }

    public static String tjFormattedValueUnitString(double value, String unit) {
        return String.format("%.2f %s", value, unit);
    }

    public static String tjFormattedValueUnitString(double value, String unit, String format) {
        return String.format(format, value, unit);
    }



	/**
	 * Returns an empty string unless the mode is Any or Range. Otherwise the result starts with a
	 * comma and a space. Beam size and unit are changed only on the two objects returned by
	 * deepCopy.
	 */
	public static String getKSensitivityEquivalents(UserSensitivity desiredSensitivity, ScienceGoal scienceGoal) {
			String friendlyk = "";
			UserSensitivity desiredSensitivityModified = desiredSensitivity.deepCopy();
			UserSensitivity desiredSensitivityModified2 = desiredSensitivity.deepCopy();
			PerformanceParameters pp = scienceGoal.getPerformanceParameters();
			if (pp.isAngularResolutionModeAny()) {
				// The first entry of the Any range goes to the first object and the second entry
				// to the second one; the assert is only checked when assertions are enabled.
				UserAngle[] arRange = ConfigurationHelper.determineARRangeForARModeAny(scienceGoal);
				assert (arRange != null && arRange.length == 2) : "No AR range returned for Any configurations";
				desiredSensitivityModified.setBeamsize(arRange[0]);
				desiredSensitivityModified2.setBeamsize(arRange[1]);
				// Both values are converted to mK first, but formattedFriendlyTempUnits still
				// chooses between K and mK for the display.
				desiredSensitivityModified.convertToUnit(UserSensitivity.USERUNIT_MK);
				desiredSensitivityModified2.convertToUnit(UserSensitivity.USERUNIT_MK);
				friendlyk = String.format(", %s-%s", formattedFriendlyTempUnits(desiredSensitivityModified), formattedFriendlyTempUnits(desiredSensitivityModified2));
			} else if(pp.isAngularResolutionModeRange()){
				UserAngle coarsestAR = pp
						.getPISpecifiedAR(SfiControlParameterModel.RequestAngularResolutionEnum.COARSEST); // maximum
				UserAngle finestAR = pp
						.getPISpecifiedAR(SfiControlParameterModel.RequestAngularResolutionEnum.FINEST); // minimum
				// Coarsest comes first and finest second, so the text reads coarse-to-fine, such
				// as ", x-y". When both angles are equal, only one value is printed.
				desiredSensitivityModified.setBeamsize(coarsestAR);
				desiredSensitivityModified2.setBeamsize(finestAR);
				desiredSensitivityModified.convertToUnit(UserSensitivity.USERUNIT_MK);
				desiredSensitivityModified2.convertToUnit(UserSensitivity.USERUNIT_MK);
				if (finestAR.isEqual(coarsestAR)) { 
					friendlyk = String.format(", %s", formattedFriendlyTempUnits(desiredSensitivityModified));
				} else {
					friendlyk = String.format(", %s-%s", formattedFriendlyTempUnits(desiredSensitivityModified), formattedFriendlyTempUnits(desiredSensitivityModified2));
				}
			}
			return friendlyk;
		}

}

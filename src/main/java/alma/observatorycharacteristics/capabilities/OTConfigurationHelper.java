/*
 * Static converters from the OT configuration's bound time and angle values to Time and Angle.
 */
package alma.observatorycharacteristics.capabilities;

import alma.observatorycharacteristics.configuration.OTTime;
import alma.valuetypes.Angle;
import alma.valuetypes.Time;

/**
 * Turns the values of the OT configuration binding into value types.
 */
public class OTConfigurationHelper {

    private OTConfigurationHelper() {
    }

    public static Time getTime(OTTime time) {
        return Time.createTime(time.getValue(), time.getUnit());
    }

    public static Angle getAngle(alma.observatorycharacteristics.configuration.Angle angle) {
        // The angle's unit comes through value(), while OTTime's unit is already a string.
        return Angle.createAngle(angle.getValue(), angle.getUnit().value());
    }
}

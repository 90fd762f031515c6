/*
 * Lazily loaded singleton over CalObs.properties in this class's package. Each getter builds a key
 * from the CalType key and a suffix and parses its value as seconds; e.g. the PHASE cycle time
 * reads phase.cycleTime.
 */
package alma.obsprep.services.calibration;

import alma.valuetypes.Time;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Default times of the calibration observations, read from CalObs.properties on the class path.
 */
public class CalObsProperties {
    private static CalObsProperties instance;

    private final Properties properties = new Properties();

    private CalObsProperties() {
        try (InputStream in = CalObsProperties.class.getResourceAsStream("CalObs.properties")) {
            // A missing resource gives a null stream, which load rejects with
            // NullPointerException; that and IOException become IllegalStateException.
            properties.load(in);
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("Unable to read CalObs.properties", e);
        }
    }

    /**
     * Synchronized so that concurrent first calls load the file only once.
     */
    public static synchronized CalObsProperties getInstance() {
        if (instance == null) {
            instance = new CalObsProperties();
        }
        return instance;
    }

    private Time getTime(String key) {
        // A missing key gives null, which parseDouble rejects with NullPointerException; a value
        // that is not a number throws NumberFormatException.
        return Time.createTimeSec(Double.parseDouble(properties.getProperty(key)));
    }

    public Time getAtmosphericCalTime() {
        // Reads the same key as getIntegrationTime(CalType.ATMOSPHERIC).
        return getTime(CalType.ATMOSPHERIC.key + ".integrationTime");
    }

    public Time getIntegrationTime(CalType calType) {
        return getTime(calType.key + ".integrationTime");
    }

    public Time getCycleTime(CalType calType) {
        return getTime(calType.key + ".cycleTime");
    }

    public Time getOnewayMotionTime() {
        return getTime("onewayMotionTime");
    }
}

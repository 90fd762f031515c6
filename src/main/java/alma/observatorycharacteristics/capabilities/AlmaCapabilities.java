package alma.observatorycharacteristics.capabilities;

import alma.observatorycharacteristics.configuration.OTConfiguration;
import alma.observatorycharacteristics.configuration.OTXMLConfigurationReader;
import alma.valuetypes.Angle;
import alma.valuetypes.SkyCoordinates;

import javax.xml.bind.JAXBException;

/**
 * The telescope capabilities of the OT configuration that the validators read, shared through
 * getInstance.
 */
public class AlmaCapabilities {

    private static AlmaCapabilities almaCapabilitiesSingleton = null;

    private Angle elLoWarn;
    private Angle elLoWarnThreshold;
    private double siteLatitudeDeg;

    /**
     * The configuration is read once here; any read failure becomes a RuntimeException.
     */
    private AlmaCapabilities() {
        OTConfiguration.TelescopeCapabilities capabilities;
        try {
            capabilities = OTXMLConfigurationReader.getInstance().getOTConfiguration().getTelescopeCapabilities();
        } catch (JAXBException | OTXMLConfigurationReader.InvalidOTCOnfigurationException e) {
            throw new RuntimeException("Unable to read the telescope capabilities " + e.getMessage(), e);
        }
        this.elLoWarn = OTConfigurationHelper.getAngle(capabilities.getMinElevationWarning());
        this.elLoWarnThreshold = OTConfigurationHelper.getAngle(capabilities.getMinElevationWarningThreshold());
        try {
            this.siteLatitudeDeg = OTXMLConfigurationReader.getInstance().getOTConfiguration().getSiteCharacteristics()
                    .getObservatoryLatitude();
        } catch (JAXBException | OTXMLConfigurationReader.InvalidOTCOnfigurationException e) {
            throw new RuntimeException("Unable to read the site characteristics " + e.getMessage(), e);
        }
    }

    /**
     * Synchronized so only one instance is built. A failed construction leaves the field null, so
     * the next call tries again.
     */
    public static synchronized AlmaCapabilities getInstance() {
        if (almaCapabilitiesSingleton == null) {
            almaCapabilitiesSingleton = new AlmaCapabilities();
        }
        return almaCapabilitiesSingleton;
    }

    /**
     * A source whose elevation never exceeds this cannot be observed.
     */
    public Angle getElLoWarn() {
        // A copy, so callers cannot change the shared value.
        return elLoWarn.deepCopy();
    }

    /**
     * A source whose maximum elevation lies below this needs a justification.
     */
    public Angle getElLoWarnThreshold() {
        return elLoWarnThreshold.deepCopy();
    }

    /** The highest elevation a source at these coordinates reaches at the observatory (at transit). */
    public Angle getMaxElevation(SkyCoordinates coordinates) {
        double decDeg = coordinates.getJ2000SkyCoordinates().getLatitude().getContentInUnits(Angle.UNIT_DEG);
        // Elevation at transit is 90 degrees less the distance between declination and site
        // latitude. For example, declination -40 and latitude -20 give 90 - 20 = 70 degrees. A
        // distance over 90 gives a negative elevation.
        return Angle.createAngle(90.0 - Math.abs(decDeg - siteLatitudeDeg), Angle.UNIT_DEG);
    }

    /** Whether a source at these coordinates never rises above the elevation it could be observed at. */
    public boolean isNeverVisible(SkyCoordinates coordinates) {
        // Strictly less: a maximum elevation equal to elLoWarn still counts as visible.
        return getMaxElevation(coordinates).isLessThan(elLoWarn);
    }
}

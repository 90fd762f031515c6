package alma.valuetypes;

import alma.hla.runtime.obsprep.bo.BusinessObject;

/** A position on the sky, or an offset from one (TYPE_RELATIVE), in a coordinate system. */
public class SkyCoordinates extends BusinessObject {

    public static final String TYPE_ABSOLUTE = "ABSOLUTE";
    public static final String TYPE_RELATIVE = "RELATIVE";

    public static final String SYSTEM_J2000 = "J2000";
    public static final String SYSTEM_ICRS = "ICRS";
    public static final String SYSTEM_GALACTIC = "galactic";
    public static final String SYSTEM_ECLIPTIC = "ecliptic";
    public static final String SYSTEM_AZEL = "azel";
    public static final String SYSTEM_HORIZON = "horizon";

    private String type;
    private String system;
    private Longitude longitude;
    private Latitude latitude;

    @Override
    protected void initAsNew() {
        super.initAsNew();
        type = TYPE_ABSOLUTE;
        system = SYSTEM_ICRS;
        longitude = Longitude.createLongitude(0.0, Angle.UNIT_DEG);
        latitude = Latitude.createLatitude(0.0, Angle.UNIT_DEG);
    }

    public static SkyCoordinates createSkyCoordinates(String type) {
        SkyCoordinates c = new SkyCoordinates();
        c.initAsNew();
        c.setType(type);
        return c;
    }

    public static SkyCoordinates createOffsetCoordinates() {
        return createSkyCoordinates(TYPE_RELATIVE);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSystem() {
        return system;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public Longitude getLongitude() {
        return longitude;
    }

    public void setLongitude(Longitude longitude) {
        this.longitude = longitude;
    }

    public Latitude getLatitude() {
        return latitude;
    }

    public void setLatitude(Latitude latitude) {
        this.latitude = latitude;
    }
}

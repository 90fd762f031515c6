package alma.valuetypes;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.util.astro.SkyPoint;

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
        // The defaults are an absolute ICRS position at 0, 0 deg. createSkyCoordinates then
        // overwrites the type.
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
    /**
     * Only the exact ICRS string counts, so J2000 gives false although the conversion treats it
     * the same.
     */
    public boolean isICRS() {
        return SYSTEM_ICRS.equals(system);
    }

    /** These coordinates in ICRS; J2000 positions are taken as ICRS (they differ by milliarcseconds). */
    public SkyCoordinates getICRSSkyCoordinates() {
        return inEquatorial(SYSTEM_ICRS);
    }

    /** These coordinates in J2000; see getICRSSkyCoordinates. */
    public SkyCoordinates getJ2000SkyCoordinates() {
        return inEquatorial(SYSTEM_J2000);
    }

    /** Galactic to equatorial (J2000) rotation. */
    private static final double[][] GALACTIC_TO_EQUATORIAL = {
        { -0.0548755604, 0.4941094279, -0.8676661490 },
        { -0.8734370902, -0.4448296300, -0.1980763734 },
        { -0.4838350155, 0.7469822445, 0.4559837762 } };

    /** Obliquity of the ecliptic at J2000. */
    private static final double OBLIQUITY_J2000 = Math.toRadians(23.4392911);

    /** A horizontal position cannot be converted without a time and a site: it is refused. */
    private SkyCoordinates inEquatorial(String toSystem) {
        // Both angles are read in radians whatever unit they are stored in.
        double lon = longitude.getContentInUnits(Angle.UNIT_RAD);
        double lat = latitude.getContentInUnits(Angle.UNIT_RAD);
        // This is the unit vector of the position, x toward longitude 0 and z toward latitude +90.
        double[] v = { Math.cos(lat) * Math.cos(lon), Math.cos(lat) * Math.sin(lon), Math.sin(lat) };
        if (SYSTEM_GALACTIC.equals(system)) {
            double[] r = new double[3];
            for (int i = 0; i < 3; i++) {
                // The rotation matrix times the vector turns the galactic direction into the
                // equatorial one.
                r[i] = GALACTIC_TO_EQUATORIAL[i][0] * v[0] + GALACTIC_TO_EQUATORIAL[i][1] * v[1] + GALACTIC_TO_EQUATORIAL[i][2] * v[2];
            }
            v = r;
        } else if (SYSTEM_ECLIPTIC.equals(system)) {
            double c = Math.cos(OBLIQUITY_J2000);
            double s = Math.sin(OBLIQUITY_J2000);
            // This rotates about the x axis by the obliquity, from ecliptic to equatorial.
            v = new double[] { v[0], c * v[1] - s * v[2], s * v[1] + c * v[2] };
        } else if (!SYSTEM_J2000.equals(system) && !SYSTEM_ICRS.equals(system)) {
            throw new IllegalArgumentException("Cannot convert " + system + " coordinates to " + toSystem);
        }
        // atan2 gives -180 to 180 degrees, which is then shifted into 0 to 360.
        double ra = Math.toDegrees(Math.atan2(v[1], v[0]));
        // The result keeps this object's type.
        SkyCoordinates result = createSkyCoordinates(type);
        result.setSystem(toSystem);
        result.setLongitude(Longitude.createLongitude(ra < 0 ? ra + 360.0 : ra, Angle.UNIT_DEG));
        // The clamp keeps rounding just beyond plus or minus 1 from making asin NaN.
        result.setLatitude(Latitude.createLatitude(Math.toDegrees(Math.asin(Math.max(-1.0, Math.min(1.0, v[2])))), Angle.UNIT_DEG));
        return result;
    }

    /** Whether these are an offset (TYPE_RELATIVE) from another position. */
    public boolean isOffsetCoordinates() {
        return TYPE_RELATIVE.equals(type);
    }

    /**
     * The position these offsets lead to from base, in base's system: the longitude offset is
     * measured on the sky, so it is divided by the cosine of base's latitude.
     */
    public SkyCoordinates getAbsoluteCoordinates(SkyCoordinates base) {
        // The offset's own system is ignored, and the result takes base's system.
        double baseLatDeg = base.getLatitude().getContentInUnits(Angle.UNIT_DEG);
        double lon = base.getLongitude().getContentInUnits(Angle.UNIT_DEG)
                + longitude.getContentInUnits(Angle.UNIT_DEG) / Math.cos(Math.toRadians(baseLatDeg));
        SkyCoordinates result = createSkyCoordinates(TYPE_ABSOLUTE);
        result.setSystem(base.getSystem());
        // Java's % keeps the sign, so -10 becomes -10, then 350, then 350. This maps any finite
        // longitude into 0 to 360.
        result.setLongitude(Longitude.createLongitude(((lon % 360.0) + 360.0) % 360.0, Angle.UNIT_DEG));
        // The latitude is summed with no wrap or clamp, so it can pass plus or minus 90.
        result.setLatitude(Latitude.createLatitude(baseLatDeg + latitude.getContentInUnits(Angle.UNIT_DEG), Angle.UNIT_DEG));
        return result;
    }

    /** This (absolute) position in ICRS, as RA and Dec in degrees. */
    public SkyPoint getAbsoluteSkyPointInICRSDeg() {
        // This throws for azel and horizon positions, as inEquatorial does.
        SkyCoordinates icrs = getICRSSkyCoordinates();
        return new SkyPoint(icrs.getLongitude().getContentInUnits(Angle.UNIT_DEG), icrs.getLatitude().getContentInUnits(Angle.UNIT_DEG));
    }

    /** This (absolute) position in J2000, as RA and Dec in degrees. */
    public SkyPoint getAbsoluteSkyPointInJ2000Deg() {
        SkyCoordinates j2000 = getJ2000SkyCoordinates();
        return new SkyPoint(j2000.getLongitude().getContentInUnits(Angle.UNIT_DEG), j2000.getLatitude().getContentInUnits(Angle.UNIT_DEG));
    }
}

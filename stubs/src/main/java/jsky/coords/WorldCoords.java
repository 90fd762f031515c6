// Stand-in for the WorldCoords class of the jsky library (world coordinates of the sky), which no
// registry serves: only the angular distance between two positions, which the validators call.
package jsky.coords;

public class WorldCoords {

    private WorldCoords() {
    }

    /**
     * The angular distance in arcminutes between two positions given as RA and Dec in degrees
     * (haversine formula).
     */
    public static double dist(double ra1, double dec1, double ra2, double dec2) {
        double d1 = Math.toRadians(dec1);
        double d2 = Math.toRadians(dec2);
        double sinDDec = Math.sin((d2 - d1) / 2);
        double sinDRa = Math.sin(Math.toRadians(ra2 - ra1) / 2);
        double a = sinDDec * sinDDec + Math.cos(d1) * Math.cos(d2) * sinDRa * sinDRa;
        return Math.toDegrees(2 * Math.asin(Math.min(1.0, Math.sqrt(a)))) * 60.0;
    }
}

package alma.obsprep.util.astro;

/** A point on the sky: x the longitude (RA), y the latitude (Dec), in the unit its maker states. */
public class SkyPoint {

    /**
     * The values are kept as given, with no unit conversion, wrap or range check.
     */
    private final double x;
    private final double y;

    public SkyPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}

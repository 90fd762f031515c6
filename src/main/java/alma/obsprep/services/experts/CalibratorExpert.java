package alma.obsprep.services.experts;

import alma.common.sourcecatalog.Measurement;
import alma.common.sourcecatalog.SourceCatalogClient;
import alma.obsprep.bo.obsproject.IQuerySource;
import alma.valuetypes.Angle;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;

import java.util.List;

import jsky.coords.WorldCoords;

/**
 * Searches the calibrator source catalogue for the measurements a query source asks for, and
 * writes and reads the sexagesimal positions the query editor and result table show.
 */
public class CalibratorExpert {

    /** The catalogues a query can be sent to, by the names the editors show. */
    public enum SourceCatalog {
        SOURCE_CATALOGUE("Source catalogue");

        private final String displayName;

        SourceCatalog(String displayName) {
            this.displayName = displayName;
        }

        public static String[] getNames() {
            SourceCatalog[] values = values();
            String[] names = new String[values.length];
            for (int i = 0; i < values.length; i++) {
                names[i] = values[i].displayName;
            }
            return names;
        }
    }

    /**
     * The measurements inside the query's cone (the whole sky when it has no centre or radius),
     * within its frequency and flux limits (a missing limit does not limit), of sources whose name
     * contains the given name (any source when it is empty), nearest to the centre first.
     */
    public static List<Measurement> findMeasurements(IQuerySource query, String name) {
        // NaN marks an unset centre or radius; both centre coordinates are NaN together.
        double ra = Double.NaN;
        double dec = Double.NaN;
        if (query.getQueryCenter() != null) {
            ra = query.getQueryCenter().getLongitude().getContentInUnits(Angle.UNIT_DEG);
            dec = query.getQueryCenter().getLatitude().getContentInUnits(Angle.UNIT_DEG);
        }
        double radius = query.getSearchRadius() == null ? Double.NaN
                : query.getSearchRadius().getContentInUnits(Angle.UNIT_DEG);
        return new SourceCatalogClient().searchMeasurements(ra, dec, radius,
                hz(query.getMinFrequency(), 0), hz(query.getMaxFrequency(), Double.MAX_VALUE),
                jy(query.getMinFlux(), 0), jy(query.getMaxFlux(), Double.MAX_VALUE), name);
    }

    private static double hz(Frequency f, double unset) {
        return f == null ? unset : f.getContentInUnits(Frequency.UNIT_HZ);
    }

    private static double jy(Flux f, double unset) {
        return f == null ? unset : f.getContentInUnits(Flux.UNIT_JY);
    }

    /** Degrees to "hh:mm:ss.sss". */
    public static String formatRa(double degrees) {
        // Java's % keeps the sign of the dividend, so a second % 360 is needed to land in [0,
        // 360). For example, -15 becomes -15 + 360 = 345, then 345 / 15 = 23 h.
        return sexagesimal(((degrees % 360) + 360) % 360 / 15, 3, false);
    }

    /** Degrees to "+dd:mm:ss.ss". */
    public static String formatDec(double degrees) {
        return sexagesimal(degrees, 2, true);
    }

    /** "hh:mm:ss.s" (or "hh mm ss.s") to degrees; a plain number is taken as degrees. */
    public static double parseRa(String text) {
        // The sexagesimal form is in hours, so "1:30" is 1.5 h, which is 22.5 degrees.
        return isSexagesimal(text) ? 15 * parseSexagesimal(text) : Double.parseDouble(text.trim());
    }

    /** "[+-]dd:mm:ss.s" (or with blanks) to degrees; a plain number is taken as degrees. */
    public static double parseDec(String text) {
        return isSexagesimal(text) ? parseSexagesimal(text) : Double.parseDouble(text.trim());
    }

    /** Great-circle distance in degrees between two positions in degrees. */
    public static double separation(double ra1, double dec1, double ra2, double dec2) {
        // WorldCoords.dist gives arcminutes, so dividing by 60 gives degrees.
        return WorldCoords.dist(ra1, dec1, ra2, dec2) / 60.0;
    }

    private static boolean isSexagesimal(String text) {
        // Needs one or two fields after the first, so a plain "12.5" goes to parseDouble. Only the
        // later fields may have decimals.
        return text.trim().matches("[+-]?\\d+([: ]+\\d+(\\.\\d*)?){1,2}");
    }

    private static double parseSexagesimal(String text) {
        String t = text.trim();
        // The sign is read from the text and not from the first field, so "-00:30" gives -0.5. A
        // parsed "-00" would lose its sign.
        boolean negative = t.startsWith("-");
        double value = 0;
        double scale = 1;
        // Each field is divided by a further 60: "12:30:36" gives 12 + 0.5 + 0.01 = 12.51.
        for (String part : t.replaceFirst("^[+-]", "").split("[: ]+")) {
            value += Double.parseDouble(part) / scale;
            scale *= 60;
        }
        return negative ? -value : value;
    }

    private static String sexagesimal(double value, int decimals, boolean signed) {
        String sign = value < 0 ? "-" : (signed ? "+" : "");
        double scale = Math.pow(10, decimals);
        // Rounds once to whole units of the last decimal before splitting, so a carry reaches the
        // minutes and hours. For example, formatDec(-0.5) gives 180000 units, which is 0 whole, 30
        // minutes and 0 seconds: "-00:30:00.00".
        long units = Math.round(Math.abs(value) * 3600 * scale);
        long whole = units / (3600 * (long) scale);
        long minutes = units / (60 * (long) scale) % 60;
        double seconds = (units % (60 * (long) scale)) / scale;
        // The width 3 + decimals keeps two integer digits of seconds. Locale.ROOT keeps the
        // decimal point a dot.
        return String.format(java.util.Locale.ROOT, "%s%02d:%02d:%0" + (3 + decimals) + "." + decimals + "f", sign, whole, minutes, seconds);
    }
}

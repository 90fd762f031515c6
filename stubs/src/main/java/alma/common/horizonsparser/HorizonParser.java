// Stands in for the observatory's ephemeris parser library: reads a JPL HORIZONS observer table
// (header keywords, column header line, entries between $$SOE and $$EOE).
package alma.common.horizonsparser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HorizonParser {

    public enum HorizonsUnit { SECONDS, MINUTES, HOURS, DAYS }

    public static class HorizonsValueUnitPair {
        private final double value;
        private final HorizonsUnit units;

        public HorizonsValueUnitPair(double value, HorizonsUnit units) {
            this.value = value;
            this.units = units;
        }

        public double getValue() {
            return value;
        }

        public HorizonsUnit getUnits() {
            return units;
        }
    }

    public static class UnableToParseEphemerisDataException extends Exception {
        public UnableToParseEphemerisDataException(String message) {
            super(message);
        }
    }

    /** One row of the table: time (UT, "yyyy-MMM-dd HH:mm"), position in degrees, range in AU
     *  and range rate in km/s. */
    public static class EphemerisEntry {
        public final String time;
        public final double raDeg;
        public final double decDeg;
        public final double delta;
        public final double deldot;

        EphemerisEntry(String time, double raDeg, double decDeg, double delta, double deldot) {
            this.time = time;
            this.raDeg = raDeg;
            this.decDeg = decDeg;
            this.delta = delta;
            this.deldot = deldot;
        }
    }

    private static final Pattern ENTRY = Pattern.compile(
            "\\s*(\\d{4}-[A-Za-z]{3}-\\d{2} \\d{2}:\\d{2}(?::\\d{2}(?:\\.\\d+)?)?)\\s+(?:[*CNAm ]{0,3}\\s+)?"
            + "(\\d{1,2}) (\\d{1,2}) (\\d{1,2}(?:\\.\\d+)?)\\s+([-+]?)(\\d{1,2}) (\\d{1,2}) (\\d{1,2}(?:\\.\\d+)?)"
            + "\\s+([-+]?\\d+(?:\\.\\d+)?(?:[Ee][-+]?\\d+)?)\\s+([-+]?\\d+(?:\\.\\d+)?(?:[Ee][-+]?\\d+)?)\\s*");

    private final Logger logger;
    private final String ephemeris;
    private int numberOfHeadersFound = 0;

    public HorizonParser(Logger logger, String ephemeris) {
        this.logger = logger;
        this.ephemeris = ephemeris;
    }

    public List<EphemerisEntry> parseEphemeris() throws UnableToParseEphemerisDataException, IOException {
        List<EphemerisEntry> entries = new ArrayList<>();
        BufferedReader in = new BufferedReader(new StringReader(ephemeris));
        String line;
        boolean inTable = false;
        boolean started = false;
        boolean ended = false;
        while ((line = in.readLine()) != null) {
            if (line.startsWith("$$SOE")) {
                inTable = started = true;
                continue;
            }
            if (line.startsWith("$$EOE")) {
                ended = true;
                break;
            }
            if (!inTable) {
                if (line.trim().startsWith("Date__(UT)__HR:MN")) {
                    numberOfHeadersFound = line.trim().split("\\s+").length;
                }
                continue;
            }
            Matcher m = ENTRY.matcher(line);
            if (!m.matches()) {
                throw new UnableToParseEphemerisDataException("Unexpected ephemeris line: " + line.trim());
            }
            double ra = 15.0 * (Double.parseDouble(m.group(2)) + Double.parseDouble(m.group(3)) / 60.0
                    + Double.parseDouble(m.group(4)) / 3600.0);
            double dec = Double.parseDouble(m.group(6)) + Double.parseDouble(m.group(7)) / 60.0
                    + Double.parseDouble(m.group(8)) / 3600.0;
            if ("-".equals(m.group(5))) {
                dec = -dec;
            }
            entries.add(new EphemerisEntry(m.group(1), ra, dec, Double.parseDouble(m.group(9)),
                    Double.parseDouble(m.group(10))));
        }
        if (!started || !ended) {
            throw new UnableToParseEphemerisDataException("No $$SOE/$$EOE ephemeris table found");
        }
        if (numberOfHeadersFound == 0) {
            throw new UnableToParseEphemerisDataException("No column header line found before $$SOE");
        }
        if (logger != null) {
            logger.fine("Parsed " + entries.size() + " ephemeris entries");
        }
        return entries;
    }

    /** The number of columns named in the table's header line, known after parseEphemeris(). */
    public int getNumberOfHeadersFound() {
        return numberOfHeadersFound;
    }

    public String getCenterSiteName(String ephem) throws UnableToParseEphemerisDataException {
        return keyword(ephem, "Center-site name");
    }

    public HorizonsValueUnitPair getStepSize(String ephem) throws UnableToParseEphemerisDataException {
        String[] parts = keyword(ephem, "Step-size").split("\\s+");
        try {
            double value = Double.parseDouble(parts[0]);
            String unit = parts.length > 1 ? parts[1].toLowerCase(Locale.ROOT) : "";
            for (HorizonsUnit u : HorizonsUnit.values()) {
                String name = u.name().toLowerCase(Locale.ROOT);
                if (unit.startsWith(name.substring(0, 3))) {
                    return new HorizonsValueUnitPair(value, u);
                }
            }
        } catch (NumberFormatException e) {
            // refused below
        }
        throw new UnableToParseEphemerisDataException("Unreadable step size: " + String.join(" ", parts));
    }

    /** True when the table was cut off at an elevation above the horizon limit of -90 deg. */
    public boolean isEphemerisElevationCutOffSpecified(String ephem) throws UnableToParseEphemerisDataException {
        Matcher m = Pattern.compile("Elevation \\(\\s*([-+]?\\d+(?:\\.\\d+)?)deg").matcher(keyword(ephem, "Table cut-offs 1"));
        if (!m.find()) {
            throw new UnableToParseEphemerisDataException("No elevation cut-off in the table cut-offs");
        }
        return Double.parseDouble(m.group(1)) > -90.0;
    }

    private static String keyword(String ephem, String name) throws UnableToParseEphemerisDataException {
        for (String line : ephem.split("\n")) {
            if (line.startsWith(name)) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    return line.substring(colon + 1).trim();
                }
            }
        }
        throw new UnableToParseEphemerisDataException("No \"" + name + "\" keyword in the ephemeris");
    }
}

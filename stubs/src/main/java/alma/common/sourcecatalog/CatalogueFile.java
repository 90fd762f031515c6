// Stands in for the storage of the observatory's source-catalogue and name-resolver servers:
// reads their small data files shipped in stubs/data (one object or measurement per line).
package alma.common.sourcecatalog;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jsky.coords.WorldCoords;

class CatalogueFile {

    /** The data rows of the file: comments and blank lines dropped, fields split at commas. */
    static List<String[]> read(Path file) {
        try {
            List<String[]> rows = new ArrayList<>();
            for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                line = line.trim();
                if (!line.isEmpty() && !line.startsWith("#")) {
                    rows.add(line.split(",", -1));
                }
            }
            return rows;
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + file.toAbsolutePath(), e);
        }
    }

    static List<String> names(String field) {
        return Arrays.asList(field.trim().split("\\s*;\\s*"));
    }

    /** "hh:mm:ss.s" to degrees. */
    static double parseRa(String s) {
        return 15.0 * parseSexagesimal(s);
    }

    /** "[+-]dd:mm:ss.s" to degrees. */
    static double parseDec(String s) {
        return parseSexagesimal(s);
    }

    private static double parseSexagesimal(String s) {
        s = s.trim();
        boolean negative = s.startsWith("-");
        String[] parts = s.replaceFirst("^[+-]", "").split(":");
        double value = 0;
        double scale = 1;
        for (String part : parts) {
            value += Double.parseDouble(part) / scale;
            scale *= 60;
        }
        return negative ? -value : value;
    }

    /** Great-circle distance in degrees between two positions given in degrees. */
    static double separation(double ra1, double dec1, double ra2, double dec2) {
        return WorldCoords.dist(ra1, dec1, ra2, dec2) / 60.0;
    }

    /** Names compare without regard to case and blanks: "3c273" finds "3C 273". */
    static String key(String name) {
        return name.replaceAll("\\s+", "").toUpperCase();
    }
}

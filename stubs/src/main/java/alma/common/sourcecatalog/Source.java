// Stands in for the observatory's source-catalogue client library: a catalogue source (or a
// position found by the name resolver) with its names, J2000 position and measurements.
package alma.common.sourcecatalog;

import java.util.ArrayList;
import java.util.List;

public class Source {

    private final List<String> names;
    private final double ra;
    private final double dec;
    private final List<Measurement> measurements = new ArrayList<>();

    Source(List<String> names, double ra, double dec) {
        this.names = names;
        this.ra = ra;
        this.dec = dec;
    }

    public List<String> getNames() {
        return names;
    }

    /** Right ascension in degrees (J2000). */
    public double getRa() {
        return ra;
    }

    /** Declination in degrees (J2000). */
    public double getDec() {
        return dec;
    }

    public List<Measurement> getMeasurements() {
        return measurements;
    }
}

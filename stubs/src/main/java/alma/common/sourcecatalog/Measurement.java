// Stands in for the observatory's source-catalogue client library: one flux-density measurement
// of a catalogue source, as the catalogue server returns it.
package alma.common.sourcecatalog;

import java.util.Date;
import java.util.List;

public class Measurement {

    private final int id;
    private final Source source;
    private final double frequency;
    private final double flux;
    private final Date date;

    Measurement(int id, Source source, double frequency, double flux, Date date) {
        this.id = id;
        this.source = source;
        this.frequency = frequency;
        this.flux = flux;
        this.date = date;
    }

    public List<String> getNames() {
        return source.getNames();
    }

    /** Right ascension in degrees (J2000). */
    public double getRa() {
        return source.getRa();
    }

    /** Declination in degrees (J2000). */
    public double getDec() {
        return source.getDec();
    }

    /** Frequency in Hz. */
    public double getFrequency() {
        return frequency;
    }

    /** Flux density in Jy. */
    public double getFlux() {
        return flux;
    }

    public Date getDate() {
        return date;
    }

    /** The same catalogue entry, whichever query returned it. */
    @Override
    public boolean equals(Object o) {
        return o instanceof Measurement && ((Measurement) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}

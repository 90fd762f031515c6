/*
 * Each getter reads one criterion from the wrapped query source and turns it into field text, with
 * empty text standing for an unset value. Each setter parses the text back, and blank text clears
 * the criterion. Position setters go through center(), which creates the query centre on first
 * use, so RA and Dec can be entered in either order. Malformed numeric text makes the parse call
 * throw, and the stored value stays as it was.
 */
package alma.obsprep.bo.obsproject;

import alma.obsprep.services.experts.CalibratorExpert;
import alma.valuetypes.Angle;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;
import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;
import alma.valuetypes.SkyCoordinates;

/**
 * Gives the query editor a query source's criteria as the text its fields show (position in
 * sexagesimal, radius in degrees, frequencies in GHz, flux densities in Jy) and writes the
 * edited text back. It also holds the criteria that are not stored with the query: the source
 * name to search for and the catalogue to ask.
 */
public class QuerySourceAdapter {

    private final IQuerySource querySource;
    private String name = "";
    /**
     * Starts as the first catalogue name CalibratorExpert lists; setCatalogue stores whatever it
     * is given.
     */
    private String catalogue = CalibratorExpert.SourceCatalog.getNames()[0];

    public QuerySourceAdapter(IQuerySource querySource) {
        this.querySource = querySource;
    }

    public IQuerySource getQuerySource() {
        return querySource;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        // Null becomes empty and surrounding whitespace is dropped, so getName never returns null.
        this.name = name == null ? "" : name.trim();
    }

    public String getCatalogue() {
        return catalogue;
    }

    public void setCatalogue(String catalogue) {
        this.catalogue = catalogue;
    }

    public String getRA() {
        SkyCoordinates c = querySource.getQueryCenter();
        // An unset centre shows as empty text, not as a formatted zero position.
        return c == null ? "" : CalibratorExpert.formatRa(c.getLongitude().getContentInUnits(Angle.UNIT_DEG));
    }

    public void setRA(String text) {
        // The parsed value is taken as degrees and written as the longitude of the centre.
        center().setLongitude(Longitude.createLongitude(CalibratorExpert.parseRa(text), Angle.UNIT_DEG));
    }

    public String getDec() {
        SkyCoordinates c = querySource.getQueryCenter();
        return c == null ? "" : CalibratorExpert.formatDec(c.getLatitude().getContentInUnits(Angle.UNIT_DEG));
    }

    public void setDec(String text) {
        center().setLatitude(Latitude.createLatitude(CalibratorExpert.parseDec(text), Angle.UNIT_DEG));
    }

    public String getSearchRadius() {
        return text(querySource.getSearchRadius() == null ? null : querySource.getSearchRadius().getContentInUnits(Angle.UNIT_DEG));
    }

    public void setSearchRadius(String text) {
        // Blank clears the radius; other text must parse as a double in degrees, or
        // Double.parseDouble throws NumberFormatException before anything is stored.
        querySource.setSearchRadius(isBlank(text) ? null : Angle.createAngle(Double.parseDouble(text.trim()), Angle.UNIT_DEG));
    }

    public String getMinFrequency() {
        return ghz(querySource.getMinFrequency());
    }

    public void setMinFrequency(String text) {
        querySource.setMinFrequency(frequency(text));
    }

    public String getMaxFrequency() {
        return ghz(querySource.getMaxFrequency());
    }

    public void setMaxFrequency(String text) {
        querySource.setMaxFrequency(frequency(text));
    }

    public String getMinFlux() {
        return jy(querySource.getMinFlux());
    }

    public void setMinFlux(String text) {
        querySource.setMinFlux(flux(text));
    }

    public String getMaxFlux() {
        return jy(querySource.getMaxFlux());
    }

    public void setMaxFlux(String text) {
        querySource.setMaxFlux(flux(text));
    }

    public String getMaxSources() {
        // A count of zero or less shows as blank, and setMaxSources stores blank as 0, so an empty
        // field round-trips.
        return querySource.getMaxSources() > 0 ? String.valueOf(querySource.getMaxSources()) : "";
    }

    public void setMaxSources(String text) {
        // Integer.parseInt throws NumberFormatException for non-integer text such as "2.5".
        querySource.setMaxSources(isBlank(text) ? 0 : Integer.parseInt(text.trim()));
    }

    /**
     * Creates absolute coordinates only when none exist, so a later write keeps the other
     * coordinate already set.
     */
    private SkyCoordinates center() {
        if (querySource.getQueryCenter() == null) {
            querySource.setQueryCenter(SkyCoordinates.createSkyCoordinates(SkyCoordinates.TYPE_ABSOLUTE));
        }
        return querySource.getQueryCenter();
    }

    private static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static String text(Double value) {
        // Uses Java's double formatting: 0.5 shows as "0.5" and 0.0001 as "1.0E-4".
        return value == null ? "" : String.valueOf(value);
    }

    private static String ghz(Frequency f) {
        return text(f == null ? null : f.getContentInUnits(Frequency.UNIT_GHZ));
    }

    private static String jy(Flux f) {
        return text(f == null ? null : f.getContentInUnits(Flux.UNIT_JY));
    }

    private static Frequency frequency(String text) {
        // For example "  230.5 " becomes 230.5 GHz; flux() does the same in Jy.
        return isBlank(text) ? null : Frequency.createFrequencyGHZ(Double.parseDouble(text.trim()));
    }

    private static Flux flux(String text) {
        return isBlank(text) ? null : Flux.createFlux(Double.parseDouble(text.trim()), Flux.UNIT_JY);
    }
}

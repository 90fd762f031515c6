/*
 * Turns the rows of a VoTable into SpectralLine objects by matching column names against a fixed
 * table of column parsers. Each parse call first rebuilds the instance's shared columnParsers list
 * from the table's column names. It then builds one ONLINE line per data row by running every
 * parser in column order over that row. The three-argument parse can keep only the rows whose
 * normalized species equals the requested one. Because the parser list is instance state, one
 * instance should run one parse at a time.
 */
package alma.obsprep.services.experts.spectralline;

import alma.valuetypes.Frequency;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jsky.catalog.vo.VoTable;

import org.apache.commons.lang3.StringUtils;

/**
 * Returns a list of SpectralLine objects from a votable.
 */
public class SlapParser {
    /**
     * Keys are compared with String.equals against each column's name, so a match must be exact
     * and case-sensitive; a column with no entry here is ignored.
     */
    private static final String DESCRIPTION_ID = "chemicalname";
    private static final String FREQUENCY_ID = "frequency";
    private static final String PROVENANCE_ID = "catalog name";
    private static final String SIJMU2_ID = "sijmu2";
    private static final String SPECIES_ID = "molformula_noparens";
    private static final String TRANSITION_ID = "quantum numbers";
    private static final String UPPERSTATEENERGY_ID = "upperstateenergyK";
    private static final String SPLATALOG_ID = "line_id";

    /**
     * Rebuilt by every parse call and read by getSpectralLineFromRow; each entry remembers the
     * column index it reads.
     */
    private final List<ColumnParser> columnParsers = new ArrayList<>();

    /**
     * Values are inner (non-static) classes, created by reflection with this SlapParser as the
     * hidden outer argument.
     */
    private static final Map<String, Class<? extends ColumnParser>> PARSER_MAPPING = new HashMap<>();

    static {
        PARSER_MAPPING.put(DESCRIPTION_ID, DescriptionParser.class);
        PARSER_MAPPING.put(FREQUENCY_ID, FrequencyParser.class);
        PARSER_MAPPING.put(PROVENANCE_ID, ProvenanceParser.class);
        PARSER_MAPPING.put(SIJMU2_ID, Sijmu2Parser.class);
        PARSER_MAPPING.put(SPECIES_ID, SpeciesParser.class);
        PARSER_MAPPING.put(TRANSITION_ID, TransitionParser.class);
        PARSER_MAPPING.put(UPPERSTATEENERGY_ID, UpperStateEnergyParser.class);
        PARSER_MAPPING.put(SPLATALOG_ID, SplatalogIdParser.class);
    }

    /**
     * Parses a VoTable, optionally keeping only the lines of the given species.
     * 
     * @param vot the votable
     * @param speciesName the species to filter on
     * @param filterBySpecies flag to turn on/off filtering by species
     * @return a list of spectral lines from the votable
     * @throws NullPointerException Thrown when an illegal argument is passed.
     */
    public List<SpectralLine> parse(final VoTable vot, final String speciesName,
            boolean filterBySpecies) {
        // An empty or null speciesName is rejected even when filterBySpecies is false.
        constructColumnParsers(vot);

        if (StringUtils.isEmpty(speciesName)) {
            throw new IllegalArgumentException("chemicalSpecies is an empty string");
        }

        String decodedSpecies = null; // Only set when filtering by species.
        
        if (filterBySpecies) {
            // Normalizes the requested name with the same kind of steps SpectralLine.setSpecies
            // applies to row values, so the later comparison sees both sides in one form; e.g.
            // "COv=1" becomes "CO v=1" because "v=1" gets a leading space.
            decodedSpecies = speciesName.trim().replaceAll("\\s+", " ").replaceAll("\\s+", " ")
                    .replaceAll("&(Sigma|Omega);", "$1").replaceAll("Sigma", "\u03A3").replaceAll("(\\D{1}=\\d+)", " $1")
                    .replaceAll("\\s+", " ");
            try {
                // URLDecoder turns "+" into a space and %xx escapes into characters; if the
                // default charset name is rejected, the normalized name is kept as it is.
                decodedSpecies = URLDecoder.decode(decodedSpecies, Charset.defaultCharset().name());
            } catch (UnsupportedEncodingException ex) {
                // Keep the undecoded species name
            }
        }

        if (vot == null) {
            throw new NullPointerException("Illegal argument. The argument cannot be null: vot");
        }

        List<SpectralLine> spectralLines = new ArrayList<>(200);

        // Iterate over the rows in the table to create the spectral lines
        for (Vector<Object> row : (Vector<Vector<Object>>) (Vector) vot.getDataVector()) {
            SpectralLine line = getSpectralLineFromRow(row);

            // Either we have no filter or we check if the line species equals the filter
            if (!filterBySpecies | (filterBySpecies && line.getSpecies().equalsIgnoreCase(decodedSpecies))) {
                spectralLines.add(line);
            }
        }
        return spectralLines;
    }

    /**
     * Same row conversion with no species check and no filtering.
     */
    public List<SpectralLine> parse(final VoTable vot) {
        constructColumnParsers(vot);

        if (vot == null) {
            throw new NullPointerException("Illegal argument. The argument cannot be null: vot");
        }

        List<SpectralLine> spectralLines = new ArrayList<>(200);

        // Iterate over the rows in the table to create the spectral lines
        for (Vector<Object> row : (Vector<Vector<Object>>) (Vector) vot.getDataVector()) {
            SpectralLine line = getSpectralLineFromRow(row);
            spectralLines.add(line);
        }
        return spectralLines;
    }

    private void constructColumnParsers(final VoTable vot) {
        // The hidden first constructor parameter of an inner class is its outer instance, hence
        // SlapParser.class before int.class.
        Class<?>[] parserCtorParameterTypes = new Class<?>[] {SlapParser.class, int.class};
        // Clearing first keeps parsers from an earlier table from reading columns of this one.
        columnParsers.clear();

        // Create the ColumnParser
        for (int i = 0; i < vot.getColumnCount(); ++i) {
            String name = vot.getColumnDesc(i).getName();

            if (name != null) {
                for (final String desc : PARSER_MAPPING.keySet()) {
                    if (desc.equals(name)) {
                        Class<? extends ColumnParser> ctor = PARSER_MAPPING.get(desc);

                        try {
                            // The column index i is passed to the parser, which reads row.get(i)
                            // for each row.
                            ColumnParser parser = ctor.getConstructor(parserCtorParameterTypes).newInstance(this, i);
                            columnParsers.add(parser);
                            break;
                        } catch (Exception e) {
                            // A parser that cannot be built is reported and skipped, so its column
                            // is simply left out of every line.
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts from a blank line typed ONLINE; any field whose cell is missing or of another Java
     * type keeps its default. Species and transition both trigger a title rebuild in SpectralLine,
     * so the title ends up reflecting both whatever their column order.
     */
    private SpectralLine getSpectralLineFromRow(final Vector<Object> row) {
        SpectralLine line = new SpectralLine();
        line.setType(SpectralLine.Type.ONLINE);
        for (ColumnParser col : columnParsers) {
            col.parse(line, row);
        }

        return line;
    }

    /**
     * One implementation per known column; each copies a single cell into the line only if the
     * cell has the expected Java type.
     */
    private static interface ColumnParser {
        void parse(SpectralLine line, Vector<Object> row);
    }

    /**
     * Row strings go through setSpecies, which normalizes them the same way parse normalizes the
     * filter name.
     */
    class SpeciesParser implements ColumnParser {
        private final int index;

        public SpeciesParser(final int i) {
            this.index = i;
        }

        @Override
        public void parse(SpectralLine line, Vector<Object> row) {
            Object o = row.get(index);

            if (o instanceof String) {
                line.setSpecies((String) o);
            }
        }
    }

    /**
     * Parser for the Splatalog ID column. Adds ID to Spectral Line.
     * 
     */
    public class SplatalogIdParser implements ColumnParser {
        private final int index;

        public SplatalogIdParser(final int i) {
            this.index = i;
        }

        @Override
        public void parse(final SpectralLine line, final Vector<Object> row) {
            Object o = row.get(index);

            // Only Integer cells are taken; any other numeric type leaves lineId null.
            if (o instanceof Integer) {
                line.setLineId((Integer) o);
            }
        }
    }

    class TransitionParser implements ColumnParser {
        private final int index;

        public TransitionParser(final int i) {
            this.index = i;
        }

        @Override
        public void parse(SpectralLine line, Vector<Object> row) {
            Object o = row.get(index);

            if (o instanceof String) {
                line.setTransition((String) o);
            }
        }
    }

    class FrequencyParser implements ColumnParser {
        private final int index;

        public FrequencyParser(final int i) {
            this.index = i;
        }

        @Override
        public void parse(SpectralLine line, Vector<Object> row) {
            Object o = row.get(index);

            if (o instanceof Double) {
                // The cell is read as MHz; e.g. 115271.2 gives 115.2712 GHz from
                // getFrequencyInGHz.
                line.setFrequency(Frequency.createFrequency(((Double) o).doubleValue(), Frequency.UNIT_MHZ));
            }
        }
    }

    class UpperStateEnergyParser implements ColumnParser {
        private final int index;

        public UpperStateEnergyParser(final int i) {
            this.index = i;
        }

        @Override
        public void parse(final SpectralLine line, final Vector<Object> row) {
            Object o = row.get(index);

            if (o instanceof Double) {
                // Stored as a plain number; no unit conversion is applied here.
                line.setUpperStateEnergy(((Double) o).doubleValue());
            }
        }
    }

    class DescriptionParser implements ColumnParser {
        private final int index;

        public DescriptionParser(final int i) {
            this.index = i;
        }

        @Override
        public void parse(SpectralLine line, Vector<Object> row) {
            Object o = row.get(index);
            if (o instanceof String) {
                // setDescription trims and collapses whitespace runs to single spaces.
                line.setDescription((String) o);
            }
        }
    }

    class Sijmu2Parser implements ColumnParser {
        private final int index;

        public Sijmu2Parser(final int i) {
            this.index = i;
        }

        @Override
        public void parse(SpectralLine line, Vector<Object> row) {
            Object o = row.get(index);

            if (o instanceof Double) {
                // Stored through setSmu; a null or non-Double cell leaves sMu null.
                line.setSmu(((Double) o).doubleValue());
            }
        }
    }

    class ProvenanceParser implements ColumnParser {
        private final int index;

        public ProvenanceParser(final int i) {
            this.index = i;
        }

        @Override
        public void parse(SpectralLine line, Vector<Object> row) {
            Object o = row.get(index);

            if (o instanceof String) {
                // Stored unchanged; setProvenance does no normalization.
                line.setProvenance((String) o);
            }
        }
    }
}

/*
 * Lays out the search-criteria form of a calibrator query and binds each text field to one of the
 * public FieldIDs, through which the field's value is exchanged. The constructor sets the model
 * and builds the form, then publishes so the fields show the model's current criteria. All rows
 * sit in an inner panel with its own grid-bag layout, and that panel is added to the editor
 * stretched horizontally. The frequency and flux ranges are each a pair of fields built by
 * range().
 */
package alma.obsprep.ot.editors.obsproject;

import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * The search criteria of a calibrator query (CalibratorExpertModel): source name, position and
 * radius, frequency and flux-density range, and the number of sources wanted.
 */
public class QuerySourceEditor extends EditorWithGridBagLayout {

    public static final FieldID filterFID = new FieldID("QuerySourceEditor submit query FID");
    public static final FieldID catlocFID = new FieldID("QuerySourceEditor catalogue location FID");
    /**
     * The IDs are public so that code outside this editor can refer to the same fields.
     */
    public static final FieldID nameFID = new FieldID("QuerySourceEditor source name FID");
    public static final FieldID raFID = new FieldID("QuerySourceEditor RA FID");
    public static final FieldID decFID = new FieldID("QuerySourceEditor Dec FID");
    public static final FieldID radiusFID = new FieldID("QuerySourceEditor search radius FID");
    public static final FieldID minFrequencyFID = new FieldID("QuerySourceEditor min frequency FID");
    public static final FieldID maxFrequencyFID = new FieldID("QuerySourceEditor max frequency FID");
    public static final FieldID minFluxFID = new FieldID("QuerySourceEditor min flux FID");
    public static final FieldID maxFluxFID = new FieldID("QuerySourceEditor max flux FID");
    public static final FieldID maxSourcesFID = new FieldID("QuerySourceEditor max sources FID");

    public QuerySourceEditor(Model model) {
        setModel(model);
        build();
        // Publishing comes after build() so the fields made in addComponents exist to receive the
        // values.
        model.publish();
    }

    @Override
    protected void build() {
        super.build("QuerySourceEditor");
    }

    @Override
    protected void addComponents(String title) {
        setBorder(new TitledBorder("Search Criteria"));
        JPanel panel = new JPanel();
        // The inner panel gets its own layout and constraints, so its rows line up among
        // themselves, apart from the editor's own grid.
        GridBagLayout gbl = createNewLayout(panel);
        GridBagConstraints gbc = createNewConstraints();
        addLabeledComponent(panel, gbl, gbc, "Source name", makeTextField(nameFID, true, "Part of a source name, or empty for any source"));
        addLabeledComponent(panel, gbl, gbc, "RA", makeTextField(raFID, true, "Right ascension of the search centre (hh:mm:ss.s)"));
        addLabeledComponent(panel, gbl, gbc, "Dec", makeTextField(decFID, true, "Declination of the search centre (dd:mm:ss.s)"));
        addLabeledComponent(panel, gbl, gbc, "Search radius (deg)", makeTextField(radiusFID, true, "Radius around the centre, empty for the whole sky"));
        addLabeledComponent(panel, gbl, gbc, "Frequency (GHz)", range(minFrequencyFID, maxFrequencyFID, "frequency"));
        addLabeledComponent(panel, gbl, gbc, "Flux density (Jy)", range(minFluxFID, maxFluxFID, "flux density"));
        addLabeledComponent(panel, gbl, gbc, "Maximum sources", makeTextField(maxSourcesFID, true, "Most sources to use, empty for no limit"));
        // Fresh constraints with horizontal fill and weight 1 let the panel widen with the editor.
        // layout is the editor's own grid-bag from the superclass.
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        layout.setConstraints(panel, c);
        add(panel);
    }

    /**
     * Builds one row holding a low field and a high field with a " to " label between them. For
     * what = "frequency" the tooltips read "Lowest frequency, empty for no limit" and "Highest
     * frequency, empty for no limit".
     */
    private JPanel range(FieldID min, FieldID max, String what) {
        JPanel range = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        JTextField from = makeTextField(min, true, "Lowest " + what + ", empty for no limit");
        // GridBagLayout clones the constraints on add, so the same object can be reused for the
        // second field. Both fields have weight 1 and split extra width equally, while the label
        // keeps default constraints and its natural width.
        range.add(from, c);
        range.add(new JLabel(" to "), new GridBagConstraints());
        JTextField to = makeTextField(max, true, "Highest " + what + ", empty for no limit");
        range.add(to, c);
        return range;
    }
}

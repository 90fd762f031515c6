/*
 * Modal dialog that searches the spectral-line service over a frequency range typed in GHz, lists
 * the lines and returns the one the user picks. The constructor builds the query fields, the
 * sortable table and the buttons, fills the range from its arguments and runs a first search at
 * once. A double-click or the Use Line button runs pickSelected, which links a new SpectralLine
 * built from the selected row to the spectral window and closes the dialog. pickLine blocks on the
 * modal dialog and then reads picked, which stays null if the user only closes it.
 */
package alma.obsprep.services.experts.spectralline.gui;

import alma.obsprep.bo.schedblock.CorrConfigMode;
import alma.obsprep.ot.gui.toplevel.DialogId;
import alma.obsprep.ot.gui.toplevel.GuiFactory;
import alma.obsprep.services.experts.spectralline.SlapClient;
import alma.obsprep.services.experts.spectralline.SpectralLine;
import alma.obsprep.util.GUIUtilities;
import alma.valuetypes.Frequency;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 * Modal window that searches the spectral-line service in a frequency range, lists the lines found
 * and lets the user pick one for a spectral window.
 */
public class SpectralLineWindow extends GuiFactory.Dialog {
    private static final DialogId SEARCH_FAILED = new DialogId("SpectralLineWindow.SearchFailed",
            "Display spectral line search errors");

    /**
     * Model column indices shared by the renderers and LineTableModel; getColumnClass treats the
     * range from FREQUENCY_COLUMN to ENERGY_COLUMN inclusive as Double, so these three must stay
     * contiguous, in this order, and match COLUMNS.
     */
    static final int FREQUENCY_COLUMN = 3;
    static final int SMU_COLUMN = 4;
    static final int ENERGY_COLUMN = 5;

    final JTextField lowField = new JTextField(10);
    final JTextField highField = new JTextField(10);
    final JTextField speciesField = new JTextField(8);
    final LineTableModel tableModel = new LineTableModel();
    final JTable table = new JTable(tableModel);

    private final UUID spectralWindowId;
    private final CorrConfigMode corrConfigMode;
    /**
     * Written only by pickSelected; null until a line is picked.
     */
    SpectralLine picked;

    /**
     * Opens the window on the given range, already searched, and waits until it closes.
     *
     * @return the line picked, linked to the spectral window by its UUID and correlator mode, or
     *         null when the window was closed without a pick
     */
    public static SpectralLine pickLine(Frequency low, Frequency high, UUID spectralWindowId,
            CorrConfigMode corrConfigMode) {
        SpectralLineWindow window = new SpectralLineWindow(low, high, spectralWindowId, corrConfigMode);
        // The dialog is modal, so this call returns only after dispose, and picked then holds the
        // result.
        window.setVisible(true);
        return window.picked;
    }

    SpectralLineWindow(Frequency low, Frequency high, UUID spectralWindowId, CorrConfigMode corrConfigMode) {
        super();
        setModal(true);
        setTitle("Spectral Lines");
        this.spectralWindowId = spectralWindowId;
        this.corrConfigMode = corrConfigMode;

        JPanel query = new JPanel(new FlowLayout(FlowLayout.LEFT));
        query.add(new JLabel("From (GHz)"));
        query.add(lowField);
        query.add(new JLabel("To (GHz)"));
        query.add(highField);
        query.add(new JLabel("Species"));
        query.add(speciesField);
        JButton searchButton = new JButton("Search");
        searchButton.addActionListener(e -> search());
        query.add(searchButton);

        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // With a row sorter the view row order differs from the model order, which is why
        // pickSelected converts the selected row.
        table.setAutoCreateRowSorter(true);
        table.getColumnModel().getColumn(FREQUENCY_COLUMN).setCellRenderer(new UnitFormatTableCellRenderer(UnitFormat.frequency()));
        table.getColumnModel().getColumn(SMU_COLUMN).setCellRenderer(new UnitFormatTableCellRenderer(UnitFormat.debyeSquared()));
        table.getColumnModel().getColumn(ENERGY_COLUMN).setCellRenderer(new UnitFormatTableCellRenderer(UnitFormat.temperature()));
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    pickSelected();
                }
            }
        });

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton useButton = new JButton("Use Line");
        useButton.addActionListener(e -> pickSelected());
        buttons.add(useButton);
        JButton closeButton = new JButton("Close");
        closeButton.addActionListener(e -> dispose());
        buttons.add(closeButton);

        setLayout(new BorderLayout());
        add(query, BorderLayout.NORTH);
        add(new JScrollPane(table), BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
        // Enter in any query field runs a search.
        getRootPane().setDefaultButton(searchButton);
        pack();

        // Filled after pack and then searched, so the first results appear before the window is
        // shown; a value such as 230.538 GHz becomes the text "230.538", which search parses back.
        lowField.setText(Double.toString(low.getContentInGHz()));
        highField.setText(Double.toString(high.getContentInGHz()));
        search();
    }

    void search() {
        List<SpectralLine> lines;
        try {
            // Both fields are read as GHz, so "84" and "116" search 84 to 116 GHz; an empty or
            // non-numeric field throws NumberFormatException. The species text goes through
            // untrimmed, since SlapClient trims it and treats blank as all species.
            lines = new SlapClient().search(Frequency.createFrequencyGHZ(Double.parseDouble(lowField.getText().trim())),
                    Frequency.createFrequencyGHZ(Double.parseDouble(highField.getText().trim())), speciesField.getText());
        } catch (NumberFormatException e) {
            // On either failure the method returns before setLines, so the table keeps the rows of
            // the last successful search.
            GUIUtilities.error(SEARCH_FAILED, "The frequency range must be two numbers in GHz.");
            return;
        } catch (IOException e) {
            GUIUtilities.error(SEARCH_FAILED, "The spectral line search failed.", e);
            return;
        }
        tableModel.setLines(lines);
    }

    void pickSelected() {
        // getSelectedRow gives a view index, or -1 when nothing is selected, in which case the
        // click does nothing.
        int row = table.getSelectedRow();
        if (row < 0) {
            return;
        }
        // A new SpectralLine is built from the model row, and the spectral-window UUID and
        // correlator mode are set on that new object.
        SpectralLine line = new SpectralLine(tableModel.lines.get(table.convertRowIndexToModel(row)));
        line.setScienceSpectralWindowUUID(spectralWindowId);
        line.setCorrConfigMode(corrConfigMode);
        picked = line;
        // Closing here ends the modal wait in pickLine.
        dispose();
    }

    /**
     * Seven columns; frequency, S·μ² and upper-state energy are raw Doubles that the column
     * renderers format.
     */
    static class LineTableModel extends AbstractTableModel {
        private static final String[] COLUMNS = {"Species", "Name", "Transition", "Frequency",
                "S\u00b7\u03bc\u00b2", "E upper", "Catalog"};

        private List<SpectralLine> lines = new ArrayList<>();

        void setLines(List<SpectralLine> lines) {
            // The list is kept as given, not copied; SlapClient returns it in frequency order, so
            // rows start low to high until the user sorts.
            this.lines = lines;
            fireTableDataChanged();
        }

        @Override
        public int getRowCount() {
            return lines.size();
        }

        @Override
        public int getColumnCount() {
            return COLUMNS.length;
        }

        @Override
        public String getColumnName(int column) {
            return COLUMNS[column];
        }

        @Override
        public Class<?> getColumnClass(int column) {
            // Double class for columns 3 to 5 makes the row sorter compare them as numbers rather
            // than as text.
            return column >= FREQUENCY_COLUMN && column <= ENERGY_COLUMN ? Double.class : String.class;
        }

        @Override
        public Object getValueAt(int row, int column) {
            SpectralLine line = lines.get(row);
            switch (column) {
            case 0:
                return line.getSpecies();
            case 1:
                return line.getDescription();
            case 2:
                return line.getTransition();
            case FREQUENCY_COLUMN:
                // Given in Hz, the raw unit handed to the frequency renderer; a line without a
                // frequency gives a null cell instead of a NullPointerException.
                return line.getFrequency() == null ? null : line.getFrequency().getContentInUnits(Frequency.UNIT_HZ);
            case SMU_COLUMN:
                return line.getSmu();
            case ENERGY_COLUMN:
                return line.getUpperStateEnergy();
            default:
                // Column 6, the catalogue the line came from.
                return line.getProvenance();
            }
        }
    }
}

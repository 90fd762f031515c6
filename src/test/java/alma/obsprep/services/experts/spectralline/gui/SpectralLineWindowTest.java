/*
 * Opens a SpectralLineWindow on the 230–231 GHz range and checks what its table shows and which
 * line it picks. Cell text comes from the table's own renderer, so the unit chosen by magnitude
 * and the number of digits are tested as a user sees them. Picking a row copies the line out,
 * stamped with the spectral window UUID and correlator mode given to the constructor.
 */
package alma.obsprep.services.experts.spectralline.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import alma.obsprep.bo.schedblock.CorrConfigMode;
import alma.obsprep.services.experts.spectralline.SpectralLine;
import alma.valuetypes.Frequency;

import java.util.List;
import java.util.UUID;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

class SpectralLineWindowTest {

    /**
     * Runs the renderer the table would use for that cell and reads the label text, so it expects
     * that renderer to be a JLabel.
     */
    private static String shown(SpectralLineWindow window, int row, int column) {
        return ((JLabel) window.table.prepareRenderer(window.table.getCellRenderer(row, column), row, column)).getText();
    }

    @Test
    void showsFrequenciesAndEnergiesWithTheUnitPickedByMagnitude() {
        SpectralLineWindow window = new SpectralLineWindow(Frequency.createFrequencyGHZ(230.0),
                Frequency.createFrequencyGHZ(231.0), null, null);
        try {
            assertEquals(2, window.table.getRowCount());
            assertEquals("230.027060 GHz", shown(window, 0, SpectralLineWindow.FREQUENCY_COLUMN));
            assertEquals("39.83 K", shown(window, 0, SpectralLineWindow.ENERGY_COLUMN));
            // Smu is shown with three decimals, so 0.02425 is displayed as 0.024 D².
            assertEquals("0.024 D\u00b2", shown(window, 1, SpectralLineWindow.SMU_COLUMN));

            SpectralLine low = new SpectralLine();
            low.setFrequency(Frequency.createFrequency(500.0, Frequency.UNIT_MHZ));
            low.setUpperStateEnergy(0.05);
            // Replacing the model's lines redraws through the same renderers: 500 MHz stays in
            // MHz, and 0.05 K is shown as 50 mK.
            window.tableModel.setLines(List.of(low));
            assertEquals("500.000000 MHz", shown(window, 0, SpectralLineWindow.FREQUENCY_COLUMN));
            assertEquals("50 mK", shown(window, 0, SpectralLineWindow.ENERGY_COLUMN));
        } finally {
            // Disposing in finally frees the window even when an assertion fails.
            window.dispose();
        }
    }

    @Test
    void picksTheSelectedLineForTheSpectralWindow() {
        UUID spw = UUID.randomUUID();
        CorrConfigMode mode = CorrConfigMode.getAllModes().iterator().next();
        SpectralLineWindow window = new SpectralLineWindow(Frequency.createFrequencyGHZ(230.0),
                Frequency.createFrequencyGHZ(231.0), spw, mode);
        window.pickSelected();
        // With no row selected, nothing is picked.
        assertNull(window.picked);

        // Row 1 is CO J=2-1, the second of the two lines in the range.
        window.table.setRowSelectionInterval(1, 1);
        window.pickSelected();
        assertEquals("CO J=2-1", window.picked.getTitle());
        assertEquals(spw, window.picked.getScienceSpectralWindowUUID());
        assertEquals(mode, window.picked.getCorrConfigMode());
    }
}

/*
 * Checks that UnitFormat scales a value to the unit that suits its size: frequencies given in Hz,
 * file sizes in steps of 1024.
 */
package alma.obsprep.services.experts.spectralline.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class UnitFormatTest {

    @Test
    void picksTheUnitByMagnitude() {
        assertEquals("230.538000 GHz", UnitFormat.frequency().format(230.538e9));
        assertEquals("115.271202 MHz", UnitFormat.frequency().format(115.2712018e6));
        assertEquals("722 bytes", UnitFormat.fileSizes().format(722L));
        // 509952 / 1024 = 498 KB, and 42949672960 / 1024³ = 40 GB; a negative size stays in bytes.
        assertEquals("498 KB", UnitFormat.fileSizes().format(509952L));
        assertEquals("40 GB", UnitFormat.fileSizes().format(42949672960L));
        assertEquals("-2048 bytes", UnitFormat.fileSizes().format(-2048L));
    }
}

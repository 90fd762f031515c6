/*
 * Checks that InitServices.init reads the user and full version strings and sets up the named time
 * cache. A second call must pick up a changed system property. On a display, the main window's
 * title must carry both versions and File must be its first menu.
 */
package alma.obsprep.ot.gui.toplevel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;

import org.apache.commons.jcs.JCS;
import org.junit.jupiter.api.Test;

class InitServicesTest {

    /** Runs from the project folder, which holds config/. */
    @Test
    void initReadsVersionsAndCachesOnceAndTitlesTheWindow() throws Exception {
        InitServices.init();
        assertEquals("Cycle 8 2021", InitServices.getUserVersion());
        assertEquals("2021OCT-1", InitServices.getFullAlmaVersion());
        JCS.getInstance("scienceGoalTimeCache").put("k", "v");
        assertEquals("v", JCS.getInstance("scienceGoalTimeCache").get("k"));

        // Re-initialising reads the version.user system property, so the property overrides the
        // configured value; it is then set back for later tests.
        System.setProperty("version.user", "changed");
        InitServices.init();
        assertEquals("changed", InitServices.getUserVersion());
        System.setProperty("version.user", "Cycle 8 2021");

        // The window checks need a display and are skipped when headless.
        if (!GraphicsEnvironment.isHeadless()) {
            ObservingToolGui gui = new ObservingToolGui();
            assertTrue(gui.getTitle().contains("Cycle 8 2021 (2021OCT-1)"), gui.getTitle());
            assertEquals("File", gui.getJMenuBar().getMenu(0).getText());
            gui.dispose();
        }
    }
}

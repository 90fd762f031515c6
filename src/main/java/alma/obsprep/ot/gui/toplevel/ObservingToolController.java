package alma.obsprep.ot.gui.toplevel;

import javax.swing.SwingUtilities;

/**
 * Controls the program; one instance (getMyInstance) drives the main window.
 */
public class ObservingToolController {

    private static ObservingToolController myInstance;

    private ObservingToolGui gui;

    public static synchronized ObservingToolController getMyInstance() {
        if (myInstance == null) {
            myInstance = new ObservingToolController();
        }
        return myInstance;
    }

    /** The main window of the single instance; null before it is opened. */
    public static ObservingToolGui getOTGui() {
        return getMyInstance().getGui();
    }

    public ObservingToolGui getGui() {
        return gui;
    }

    /** Creates and shows the main window, on the event thread. */
    public void openMainWindow() {
        SwingUtilities.invokeLater(() -> {
            gui = new ObservingToolGui();
            gui.setVisible(true);
        });
    }
}

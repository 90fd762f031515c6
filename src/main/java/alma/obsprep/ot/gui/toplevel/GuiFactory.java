package alma.obsprep.ot.gui.toplevel;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;

/**
 * Gives the program's windows their parent window and their file choosers.
 */
public class GuiFactory {

	/**
	 * One shared factory; the main window registers itself here when it is opened.
	 */
	private static final GuiFactory factory = new GuiFactory();

	private JFrame parentWindow;
	private final Map<Object, JFileChooser> fileChoosers = new HashMap<Object, JFileChooser>();

	public static GuiFactory getFactory() {
		return factory;
	}

	/**
	 * @return the main window, or null before it is shown
	 */
	public JFrame getParentWindow() {
		return parentWindow;
	}

	/**
	 * Makes the window the parent of the program's dialogs.
	 */
	public void setParentWindow(JFrame parentWindow) {
		this.parentWindow = parentWindow;
	}

	/**
	 * One file chooser per purpose (a name, or the kind of component asking), so that each opens
	 * in the folder it was last used in.
	 */
	public JFileChooser giveFileChooser(Object purpose) {
		// Components are keyed by class name, so all components of one class share a chooser.
		Object key = purpose instanceof Component ? purpose.getClass().getName() : purpose;
		// Made on first request and kept for the life of the program.
		return fileChoosers.computeIfAbsent(key, k -> new JFileChooser());
	}

	/**
	 * Base class of the program's dialogs, owned by the main window.
	 */
	public static class Dialog extends JDialog {

		public Dialog() {
			// Before the main window is set, the owner is null and the dialog is not tied to it.
			super(getFactory().getParentWindow());
		}

		/**
		 * Sizes the dialog to the fraction of its screen and centres it there.
		 */
		public void rescaleToMonitor(double fraction) {
			Rectangle screen = getGraphicsConfiguration().getBounds();
			// E.g. fraction 0.5 on a 1920x1080 screen gives 960x540 placed 480, 270 from that
			// screen's corner.
			int w = (int) (screen.width * fraction);
			int h = (int) (screen.height * fraction);
			setBounds(screen.x + (screen.width - w) / 2, screen.y + (screen.height - h) / 2, w, h);
		}
	}
}

package alma.obsprep.ot.editors.spatialvisual.actions;

import alma.obsprep.guiutil.jsky.navigator.AlmaNavigatorImageDisplayPanel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.ImageIcon;

/**
 * An action of the sky view's toolbar, working on its image display. Its icon shows the short
 * label it is given.
 */
public abstract class SpatialVisualAction extends AbstractAction {

	protected final AlmaNavigatorImageDisplayPanel imagePanel;
	/** Whether the action stays usable in a project that may not be changed. */
	public boolean allowedEvenWhenProtected;

	protected SpatialVisualAction(String name, String iconLabel, AlmaNavigatorImageDisplayPanel imagePanel) {
		super(name);
		this.imagePanel = imagePanel;
		putValue(SMALL_ICON, new ImageIcon(labelImage(iconLabel)));
	}

	private static BufferedImage labelImage(String label) {
		// The icon is 20 by 20 pixels. Labels longer than two characters use an 8 point font
		// instead of 11 so they fit. The text is centred by its measured width with its baseline
		// at 14, and a label wider than 20 pixels is clipped on both sides.
		BufferedImage img = new BufferedImage(20, 20, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setColor(Color.DARK_GRAY);
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, label.length() > 2 ? 8 : 11));
		int w = g.getFontMetrics().stringWidth(label);
		g.drawString(label, (20 - w) / 2, 14);
		g.dispose();
		return img;
	}

	/**
	 * Whether the toolbar shows the action as a toggle button.
	 */
	public boolean toggles() {
		return false;
	}

	/**
	 * Whether the toggle button that sent the event is now selected.
	 */
	protected static boolean isSelected(ActionEvent e) {
		// Returns false when the event did not come from a button, as well as when the button is
		// not selected.
		return e.getSource() instanceof AbstractButton && ((AbstractButton) e.getSource()).isSelected();
	}
}

package alma.obsprep.ot.gui.resources;

import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * The program's icons. An image not shipped in this package is shown as a blank placeholder of
 * icon size.
 */
public final class Icons {

	public static final Icon help = getIcon("help.gif");
	public static final Icon info = getIcon("info.gif");
	public static final Icon warning = getIcon("warning.gif");

	private Icons() {
	}

	public static Icon getIcon(String name) {
		URL url = Icons.class.getResource(name);
		if (url != null) {
			return new ImageIcon(url);
		}
		// A missing image gives a transparent 16 by 16 icon instead of null, so layouts keep their
		// size.
		return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
	}
}

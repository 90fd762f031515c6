package alma.obsprep.ot.editors.spatialvisual.actions;

import alma.obsprep.guiutil.jsky.navigator.AlmaNavigatorImageDisplayPanel;
import alma.obsprep.guiutil.jsky.navigator.AlmaNavigatorImageDisplayPanel.MouseMode;

import java.awt.event.ActionEvent;

/**
 * While selected, a click on the image makes that position the target's source coordinates.
 */
public class SpatialVisualActionCenter extends SpatialVisualAction {

	public SpatialVisualActionCenter(AlmaNavigatorImageDisplayPanel imagePanel) {
		super("Center", "C", imagePanel);
	}

	/**
	 * A toggle: it stays selected until pressed again, and its state picks the mouse mode.
	 */
	@Override
	public boolean toggles() {
		return true;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Unselecting the toggle leaves no mouse mode, so a click no longer moves the source.
		imagePanel.setMouseMode(isSelected(e) ? MouseMode.CENTER : MouseMode.NONE);
	}
}

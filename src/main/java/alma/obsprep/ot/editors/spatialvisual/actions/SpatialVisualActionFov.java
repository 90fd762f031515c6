package alma.obsprep.ot.editors.spatialvisual.actions;

import alma.obsprep.guiutil.jsky.navigator.AlmaNavigatorImageDisplayPanel;
import alma.obsprep.guiutil.jsky.navigator.AlmaNavigatorImageDisplayPanel.MouseMode;

import java.awt.event.ActionEvent;

/**
 * While selected, a click on the image adds a field of view (a pointing) there.
 */
public class SpatialVisualActionFov extends SpatialVisualAction {

	public SpatialVisualActionFov(AlmaNavigatorImageDisplayPanel imagePanel) {
		super("FOV", "F", imagePanel);
	}

	@Override
	public boolean toggles() {
		return true;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Unselecting the toggle leaves no mouse mode, so clicks stop adding fields of view.
		imagePanel.setMouseMode(isSelected(e) ? MouseMode.FOV : MouseMode.NONE);
	}
}

package alma.obsprep.ot.editors.spatialvisual.actions;

import alma.obsprep.guiutil.jsky.navigator.AlmaNavigatorImageDisplayPanel;
import alma.obsprep.guiutil.jsky.navigator.AlmaNavigatorImageDisplayPanel.MouseMode;

import java.awt.event.ActionEvent;

/**
 * While selected, a drag on the image selects the fields of view inside the dragged rectangle.
 */
public class SpatialVisualActionRegion extends SpatialVisualAction {

	public SpatialVisualActionRegion(AlmaNavigatorImageDisplayPanel imagePanel) {
		super("Region", "Sel", imagePanel);
	}

	@Override
	public boolean toggles() {
		return true;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Unselecting the toggle leaves no mouse mode, so a drag no longer selects fields of view.
		imagePanel.setMouseMode(isSelected(e) ? MouseMode.REGION : MouseMode.NONE);
	}
}

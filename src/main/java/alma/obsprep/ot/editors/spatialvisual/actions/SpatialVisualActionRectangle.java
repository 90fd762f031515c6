package alma.obsprep.ot.editors.spatialvisual.actions;

import alma.obsprep.guiutil.jsky.navigator.AlmaNavigatorImageDisplayPanel;
import alma.obsprep.guiutil.jsky.navigator.AlmaNavigatorImageDisplayPanel.MouseMode;

import java.awt.event.ActionEvent;

/**
 * While selected, a drag on the image draws the rectangle that becomes the target's field.
 */
public class SpatialVisualActionRectangle extends SpatialVisualAction {

	public SpatialVisualActionRectangle(AlmaNavigatorImageDisplayPanel imagePanel) {
		super("Rectangle", "R", imagePanel);
	}

	@Override
	public boolean toggles() {
		return true;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Unselecting the toggle leaves no mouse mode, so a drag no longer draws the field
		// rectangle.
		imagePanel.setMouseMode(isSelected(e) ? MouseMode.RECTANGLE : MouseMode.NONE);
	}
}

/*
 * A toggling action for the image panel's coordinate grid: each time it fires, it passes the state
 * that isSelected reads from the event to setGridVisible.
 */
package alma.obsprep.ot.editors.spatialvisual.actions;

import alma.obsprep.guiutil.jsky.navigator.AlmaNavigatorImageDisplayPanel;

import java.awt.event.ActionEvent;

/**
 * Shows or hides the coordinate grid.
 */
public class SpatialVisualActionShowGrid extends SpatialVisualAction {

	public SpatialVisualActionShowGrid(AlmaNavigatorImageDisplayPanel imagePanel) {
		super("Show Grid", "#", imagePanel);
	}

	@Override
	public boolean toggles() {
		return true;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		imagePanel.setGridVisible(isSelected(e));
	}
}

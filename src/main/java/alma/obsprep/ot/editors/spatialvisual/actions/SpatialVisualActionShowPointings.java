/*
 * A toggling action that adds or takes off the pointing-cross layer, which the image panel's
 * RoiMapper owns; it reaches that layer through getMapperManager each time it fires. Showing
 * publishes the model first.
 */
package alma.obsprep.ot.editors.spatialvisual.actions;

import alma.obsprep.guiutil.jsky.navigator.AlmaNavigatorImageDisplayPanel;
import alma.obsprep.ot.editors.spatialvisual.BaseSpatialVisualModel;
import alma.obsprep.ot.editors.spatialvisual.mapper.OverlayPointingMapper;

import java.awt.event.ActionEvent;

/**
 * Shows or hides the pointing positions of the target.
 */
public class SpatialVisualActionShowPointings extends SpatialVisualAction {

	private final BaseSpatialVisualModel model;

	public SpatialVisualActionShowPointings(AlmaNavigatorImageDisplayPanel imagePanel, BaseSpatialVisualModel model) {
		super("Show Pointings", "P", imagePanel);
		this.model = model;
		// Set after super so that this value replaces the inherited field's value for this action
		// only.
		allowedEvenWhenProtected = true;
	}

	@Override
	public boolean toggles() {
		return true;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		OverlayPointingMapper mapper = imagePanel.getMapperManager().getRoiMapper().getOverlayPointingMapper();
		if (isSelected(e)) {
			// The model is published before the layer is added, and show then fires ADDED to the
			// mapper's listeners.
			model.publish();
			mapper.show();
		} else {
			// remove fires REMOVED even if the layer was not on the display.
			mapper.remove();
		}
	}
}

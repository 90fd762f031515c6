/*
 * Removes the fields of view selected in the display's ROI mapper by passing their indices to the
 * model's removeFovs; it does nothing while the mapper has no model or nothing is selected.
 */
package alma.obsprep.ot.editors.spatialvisual.actions;

import alma.obsprep.guiutil.jsky.navigator.AlmaNavigatorImageDisplayPanel;
import alma.obsprep.ot.editors.spatialvisual.mapper.RoiMapper;

import java.awt.event.ActionEvent;

/**
 * Removes the selected fields of view from the target.
 */
public class SpatialVisualActionCut extends SpatialVisualAction {

	public SpatialVisualActionCut(AlmaNavigatorImageDisplayPanel imagePanel) {
		super("Cut", "X", imagePanel);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		RoiMapper roi = imagePanel.getMapperManager().getRoiMapper();
		if (roi.getModel() != null && !roi.getSelected().isEmpty()) {
			roi.getModel().removeFovs(roi.getSelected());
		}
	}
}

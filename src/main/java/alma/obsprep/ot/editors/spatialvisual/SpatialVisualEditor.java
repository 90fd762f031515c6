/*
 * Lays out a target's sky view as a toolbar above the image display, with both tied to the same
 * model. The constructor sets the model and hands it to the display's ROI mapper before build()
 * runs, because build() reads getModel() and casts it to BaseSpatialVisualModel for the toolbar.
 */
package alma.obsprep.ot.editors.spatialvisual;

import alma.obsprep.guiutil.jsky.navigator.AlmaNavigatorImageDisplayPanel;
import alma.obsprep.guiutil.mvc.Editor;

import java.awt.BorderLayout;

/**
 * The sky view of a target: its toolbar over the image display that the target is drawn on.
 */
public class SpatialVisualEditor extends Editor {

	private final AlmaNavigatorImageDisplayPanel imagePanel = new AlmaNavigatorImageDisplayPanel();
	private AlmaImageDisplayToolBar toolBar;

	public SpatialVisualEditor(BaseSpatialVisualModel model) {
		setModel(model);
		imagePanel.getMapperManager().getRoiMapper().setModel(model);
		build();
	}

	@Override
	protected void build() {
		setLayout(new BorderLayout());
		toolBar = new AlmaImageDisplayToolBar((BaseSpatialVisualModel) getModel(), imagePanel);
		add(toolBar, BorderLayout.NORTH);
		add(imagePanel, BorderLayout.CENTER);
	}

	public AlmaNavigatorImageDisplayPanel getImagePanel() {
		return imagePanel;
	}

	public AlmaImageDisplayToolBar getToolBar() {
		return toolBar;
	}
}

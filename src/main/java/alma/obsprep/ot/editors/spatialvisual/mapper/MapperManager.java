package alma.obsprep.ot.editors.spatialvisual.mapper;

import jsky.image.gui.ImageDisplay;

/**
 * Holds the mappers that draw the target onto an image display.
 */
public class MapperManager {

	private final RoiMapper roiMapper;

	public MapperManager(ImageDisplay display) {
		// Creating the ROI mapper puts its layer on the display at once.
		roiMapper = new RoiMapper(display);
	}

	public RoiMapper getRoiMapper() {
		return roiMapper;
	}
}

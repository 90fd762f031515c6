package alma.obsprep.ot.editors.spatialvisual;

import alma.obsprep.bo.annotations.SpatialPartOfSpatialDocument;

/**
 * A model whose document has a spatial part that the sky view shows.
 */
public interface SpatialPartModel {

	/**
	 * The part of the document that the sky view reads and draws.
	 */
	SpatialPartOfSpatialDocument getSpatialPart();
}

package alma.obsprep.bo.annotations;

/**
 * A business object with a spatial part that the spatial editors and the sky view show.
 */
public interface SpatialDocument {

	/**
	 * The part the spatial editors and the sky view work on.
	 */
	SpatialPartOfSpatialDocument getSpatialPartOfSpatialDocument();
}

package alma.obsprep.bo.annotations;

/**
 * The spatial part (source and fields) of a spatial document.
 */
public interface SpatialPartOfSpatialDocument {
}

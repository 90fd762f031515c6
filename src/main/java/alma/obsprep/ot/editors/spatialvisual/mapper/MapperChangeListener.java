/*
 * Callback that OverlayPointingMapper invokes for each layer event it fires.
 */
package alma.obsprep.ot.editors.spatialvisual.mapper;

public interface MapperChangeListener {

	void mapperChanged(MapperEvent evt);
}

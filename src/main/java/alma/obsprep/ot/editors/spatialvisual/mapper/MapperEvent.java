package alma.obsprep.ot.editors.spatialvisual.mapper;

import java.util.EventObject;

/**
 * Tells that a mapper put its layer on the image display, redrew it or took it off.
 */
public class MapperEvent extends EventObject {

	public enum MapperEventType {
		ADDED, CHANGED, REMOVED
	}

	/**
	 * The event source is the mapper whose layer changed; the type says how.
	 */
	private final MapperEventType eventType;

	public MapperEvent(Object source, MapperEventType eventType) {
		super(source);
		this.eventType = eventType;
	}

	public MapperEventType getEventType() {
		return eventType;
	}
}

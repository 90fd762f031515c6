package alma.obsprep.guiutil.events;

import java.util.EventObject;

/** An event of a type, sent through the {@link EventManager}. */
public class Event extends EventObject {

    /**
     * Fixed at construction; it picks which receivers get the event.
     */
    private final EventTypes type;

    public Event(Object source, EventTypes type) {
        super(source);
        this.type = type;
    }

    public EventTypes getType() {
        return type;
    }
}

/*
 * Keeps a static map from event type to subscribed receivers. On send, it calls each receiver of
 * that type in subscription order, synchronously on the sending thread.
 */
package alma.obsprep.guiutil.events;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Hands each event sent to the receivers subscribed to its type. */
public final class EventManager {

    private static final Map<EventTypes, List<EventReceiver>> receivers = new ConcurrentHashMap<>();

    private EventManager() {
    }

    public static void subscribeByType(EventTypes type, EventReceiver receiver) {
        // A receiver subscribed twice is called twice per event.
        receivers.computeIfAbsent(type, t -> new CopyOnWriteArrayList<>()).add(receiver);
    }

    public static void send(Event event) {
        // Types with no subscribers yield an empty list, so sending them does nothing.
        for (EventReceiver r : receivers.getOrDefault(event.getType(), List.of())) {
            r.receiveEvent(event);
        }
    }
}

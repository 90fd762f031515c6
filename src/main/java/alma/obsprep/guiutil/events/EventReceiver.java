package alma.obsprep.guiutil.events;

/** Receives the events of the types it subscribed to at the {@link EventManager}. */
public interface EventReceiver {

    /**
     * Called on the sender's thread, from inside EventManager.send.
     */
    void receiveEvent(Event event);
}

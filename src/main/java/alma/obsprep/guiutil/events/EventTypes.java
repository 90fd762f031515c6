package alma.obsprep.guiutil.events;

/** The kinds of events sent through the {@link EventManager}. */
public enum EventTypes {
    /** A node of the project tree was selected; the source is the ProjectTreeNode. */
    NODESELECTED
}

package alma.obsprep.ot.actions;

/**
 * Does the work of an action; asks and tells the user through its interactor (the gui).
 */
public abstract class Performer {

    /**
     * Subclasses cast this back to their interactor type.
     */
    private final Object gui;

    protected Performer(Object gui) {
        this.gui = gui;
    }

    public Object getGui() {
        return gui;
    }

    public abstract void perform();
}

package alma.obsprep.ot.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

/**
 * An action of the program: its performer does the work. Besides being enabled, the action can be
 * hidden where it does not apply; its menu items follow.
 */
public abstract class OTAction extends AbstractAction {

    /**
     * A custom key; putValue fires a property change for it, which the menu items follow.
     */
    private static final String VISIBLE = "visible";

    private Performer performer;

    public void setPerformer(Performer performer) {
        this.performer = performer;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The performer must be set before the action fires.
        performer.perform();
    }

    public void setVisible(boolean visible) {
        putValue(VISIBLE, visible);
    }

    public boolean isVisible() {
        // An unset value counts as visible; only an explicit false hides the action.
        return !Boolean.FALSE.equals(getValue(VISIBLE));
    }

    /** A menu item for this action, shown only while the action is visible. */
    public JMenuItem createMenuItem() {
        JMenuItem item = new JMenuItem(this);
        // Each menu item adds one more listener, which lives as long as the action.
        addPropertyChangeListener(e -> {
            if (VISIBLE.equals(e.getPropertyName())) {
                item.setVisible(isVisible());
            }
        });
        return item;
    }
}

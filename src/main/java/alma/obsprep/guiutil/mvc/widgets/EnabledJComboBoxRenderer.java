package alma.obsprep.guiutil.mvc.widgets;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

/**
 * Renderer that can show a subset of enabled items in a JComboBox,
 * by setting foreground color to light gray (default) for
 * the ones not enabled.<br>
 * The selection model passed in the constructor tells which
 * entries are enabled; the others are put in gray.
 */
public class EnabledJComboBoxRenderer extends BasicComboBoxRenderer {
	static final long serialVersionUID = -984932432414L;
	
	private final ListSelectionModel enabledItems;
    private Color disabledColor = Color.lightGray;

    public EnabledJComboBoxRenderer(ListSelectionModel enabled) {
        enabledItems = enabled;
    }

    /**
     * Changes the color of disabled elements.
     * Light gray is used by default
     */
    public void setDisabledColor(Color x) { disabledColor=x; }

    public Component getListCellRendererComponent(
                        JList list, Object value, int index,
                        boolean isSelected, boolean cellHasFocus)
    {
        Component ret = super.getListCellRendererComponent(
                            list, value, index,
                            isSelected, cellHasFocus);
        // The enabled state is taken from whether the index is selected in the given selection
        // model, not from the list's own selection.
        if ( !enabledItems.isSelectedIndex(index) ) {
            // The background is reset explicitly on both branches. This also overrides the
            // selection highlight set by the superclass, so selected rows look unselected.
            ret.setBackground(super.getBackground());
            ret.setForeground(disabledColor);
        }
        else {
            ret.setBackground(super.getBackground());
            ret.setForeground(super.getForeground());
        }
        return ret;
    }
}

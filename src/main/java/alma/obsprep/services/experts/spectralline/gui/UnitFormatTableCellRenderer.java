/*
 * Renders Double table cells through a UnitFormat, left-aligned, with the unscaled value as a
 * tooltip and an optional highlight background. The superclass prepares the label first, and the
 * formatted text then replaces its value. Null cells keep whatever the superclass produced.
 */
package alma.obsprep.services.experts.spectralline.gui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

import lombok.ToString;

@ToString
class UnitFormatTableCellRenderer extends OTTableRenderer
{
    private UnitFormat format;

    public UnitFormatTableCellRenderer(UnitFormat format)
    {
        this.format = format;
    }
    
    public Component getTableCellRendererComponent(JTable table, 
                                                   Object value, 
                                                   boolean isSelected, 
                                                   boolean hasFocus, 
                                                   int row, 
                                                   int column)
    {
        JLabel component;
        component = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        component.setHorizontalAlignment(SwingConstants.LEFT);
        
        if (value!=null)
        {
            // Non-null cell values must be Double, or the cast throws ClassCastException.
            Double doubleValue = (Double) value;
            assert doubleValue != null;
            
            setValue(format.format(doubleValue));
            
            // When the optional predicate is present and accepts this value, a fixed background
            // colour is applied; otherwise the superclass's background stays.
            this.doubleHighlightCellPredicate.ifPresent(
              
                    predicate -> 
                    {
                        if (predicate.test(doubleValue))
                        {
                            component.setBackground(Color.decode("#B1DCBE"));
                        }
                    });
            
            
            // The tooltip shows the raw Double.toString text, such as 1.5E9, beside the scaled
            // cell text.
            component.setToolTipText(doubleValue.toString());
        }
        
        
        return component;
    }
    
}

package alma.obsprep.guiutil.mvc.widgets;

import alma.obsprep.guiutil.mvc.View;
import alma.obsprep.ot.models.sciencegoals.UISelectableEnumerationInterface;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Sub-class of JPanel that implements a group of radio buttons (JRadioButton
 * instances) syntactically similar to ButtonGroup which is essentially a storage
 * container for buttons (does not control layout).
 *
 * IMPORTANT METHODS TO KNOW ABOUT:
 *
 * getSelectedItem(), clearSelection(), setSelectedItem()
 * addActionListener (listen for user interactions with radio buttons).
 *
 *
 * This class does not use an underlying model to keep track of the
 * currently selected object.  This slightly violates the usual MVC
 * divide between the model and the view, to prevent needless duplication
 * of data.  That is, a view component may have a model (JList has a
 * model -- the ListModel instance). On the other hand, ButtonGroup does
 * not use a model so neither does this class.
 */
public class OTButtonGroup extends JPanel {
    /** Underlying object that handles the button group functionality. */
    private ButtonGroup buttonGroup = null;
    private Box box = null;


    /**
     * Orientation codes accepted by the Box-based constructors; any other value makes them throw
     * IllegalArgumentException.
     */
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    /**
     * Creates a horizontal or vertical buttongroup. Buttons are laid out
     * in a single line, with no wrapping.
     * 
     * @param   choiceList      Label on each choice.
     * @param   orientation     HORIZONTAL or VERTICAL.
     * @param   tooltipStrings  Tooltip for each choice, or null.
     */
    public OTButtonGroup(String[] choiceList, int orientation, String[] tooltipStrings) {
       // The action command of each button is its plain label, so find, setSelectedItem and
       // getSelectedItem all work on label text.
       super(new BorderLayout());
       
       buttonGroup = new ButtonGroup();

       if (orientation == HORIZONTAL) {
           box = Box.createHorizontalBox();
       } else if (orientation == VERTICAL) {
           box = Box.createVerticalBox();
       }
       else {
           throw new IllegalArgumentException("Invalid layout " + orientation);
       }

       for (int i = 0 ; i < choiceList.length ; i++) {
           JRadioButton button = new JRadioButton(choiceList[i]);
           button.setFocusPainted(false);
           // When given, tooltipStrings must be at least as long as choiceList, since it is
           // indexed by the same i.
           if (tooltipStrings != null) {
        	   button.setToolTipText(tooltipStrings[i]);
           }
           button.setActionCommand(choiceList[i]);
           buttonGroup.add(button);
           box.add(button);
       }

       add(box);
    }
    
    public OTButtonGroup(String[] choiceList, int orientation) {
    	this(choiceList, orientation, null);
    }

    /**
     * Default orientation is horizontal.
     * @param choiceList
     */
    public OTButtonGroup(String[] choiceList) {
    	this(choiceList, HORIZONTAL, null);
    }

    /**
     * Creates an array of buttons, laid out in a grid whose number of
     * columns is chosen by getBestGridColumnSize. Labels are wrapped
     * as HTML at the given width.
     * 
     * @param choiceList    Labels on each choice.
     * @param maxColumns    Maximum number of columns in the grid.
     * @param htmlWrapWidth Width at which the labels are wrapped.
     */
    public OTButtonGroup(String[] choiceList, int maxColumns, int htmlWrapWidth) {

        // This constructor never creates box, so add(JRadioButton) is only usable on groups built
        // by the Box-based constructors.
        buttonGroup = new ButtonGroup();
        setLayout(new GridBagLayout());
    	
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        
        int best = getBestGridColumnSize(choiceList.length, maxColumns);
        if (choiceList != null && choiceList.length > 0) {
	        // i counts from 1 so that i % best == 0 after every best buttons, which starts a new
	        // row: with best = 3, buttons 3 and 6 end rows 0 and 1.
	        for (int i = 1 ; i <= choiceList.length ; i++) {
	            String htmlText = "<html><body width=\"" + Integer.toString(htmlWrapWidth) + "\">" + choiceList[i - 1] + "</body></html>";
	            JRadioButton button = new JRadioButton(htmlText);
	            button.setFocusPainted(false);
	            // The HTML wrapper is only for display; the action command keeps the raw label so
	            // lookups by label still match.
	            button.setActionCommand(choiceList[i - 1]);
	            buttonGroup.add(button);
	            add(button, c);
	            if (i % best == 0) {
	            	c.gridy++;
	            	c.gridx = 0;
	            }
	            else {
	            	c.gridx++;
	            }
	        }
        }
    }

    /**
     * Creates a horizontal or vertical buttongroup from enumeration values.
     * @param enumList
     * @param orientation
     * @param tooltipList
     */
    public <T extends Enum<T>&UISelectableEnumerationInterface> OTButtonGroup(T[] enumList, int orientation, String[] tooltipList) {
       super(new BorderLayout());
       
       buttonGroup = new ButtonGroup();

       if (orientation == HORIZONTAL) {
           box = Box.createHorizontalBox();
       } else if (orientation == VERTICAL) {
           box = Box.createVerticalBox();
       }
       else {
           throw new IllegalArgumentException("Invalid layout " + orientation);
       }

       for (int i = 0 ; i < enumList.length ; i++) {
           // First, get the UILabel. If the getUILabel() is null, then fall back to the getBOMapping() as the UILabel.
    	   String UILabel = enumList[i].getUILabel();
    	   if (UILabel == null) {
    		   UILabel = enumList[i].getBOMapping();
    	   }
    	   if (UILabel == null) {
    		   throw new IllegalArgumentException();
    	   }
           JRadioButton button = new JRadioButton(UILabel);
           if (tooltipList != null) {
               button.setToolTipText(tooltipList[i]);
           }
           button.setFocusPainted(false);
           button.setActionCommand(UILabel);
           // findButtonWithBOMapping relies on this property, so only buttons built from an enum
           // can be found by mapping. "UIMapping" holds getUILabel() as is and may be null.
           button.putClientProperty(View.BO_MAPPING_CLIENT_PROPERTY, enumList[i].getBOMapping());
           button.putClientProperty("UIMapping", enumList[i].getUILabel());

           buttonGroup.add(button);
           box.add(button);
       }

       add(box);
    }

    
    /**
     * Returns the number of columns (at most maxColumns) for the grid
     * layout: starting from maxColumns, a smaller column count is taken
     * when it needs no more rows and leaves the last row fuller.
     */
    private int getBestGridColumnSize(int numbuttons, int maxColumns) {

        // Best candidate so far as {columns, rows, buttons in the last row}. maxColumns must be at
        // least 1: zero gives an ArithmeticException in the division below.
        int minDev[] = {0,0,0};

        // one entry per column count, from maxColumns down to 1:
        // {columns, rows, buttons in the last row}
        int aDev[][] = new int[maxColumns][3];

        for (int k = maxColumns; k > 0; --k) {

	        int nrows = numbuttons / k + ((numbuttons % k) > 0 ? 1 : 0);
	        int remainder;
	        // An exactly divisible count stores a full last row (k), not 0, so it beats partial
	        // rows in the comparison below.
	        if ((numbuttons % k) == 0) {
	            remainder = k;
	        } 
            else {
	            remainder = numbuttons % k;
	        }

	        aDev[maxColumns - k][0] = k;
	        aDev[maxColumns - k][1] = nrows;
	        aDev[maxColumns - k][2] = remainder;
        }

        // The starting candidate uses maxColumns with a remainder of 0 when divisible, so any
        // later tie on rows still replaces it with the full-row entry for maxColumns.
        minDev[0] = maxColumns;		                                // k;
        minDev[1] = numbuttons / maxColumns + ((numbuttons % maxColumns) > 0 ? 1 : 0);	// number of rows to allocate
        minDev[2] = numbuttons % maxColumns;							// number of buttons in the remainder line.

        for (int i = 0 ;  i < maxColumns; ++i) {
            // A smaller column count wins only if it needs no more rows and fills the last row
            // more. Example: 6 buttons, maxColumns 4: 4 columns give 2 rows with 2 in the last, 3
            // columns give 2 rows with 3 in the last, so 3 is returned. With 0 buttons every row
            // count is 0 and maxColumns is returned.
            if (aDev[i][1] <= minDev[1] && aDev[i][2] > minDev[2]) {
                // found new best solution
                minDev[0] = aDev[i][0];
                minDev[1] = aDev[i][1];
                minDev[2] = aDev[i][2];
            }
        }

        return minDev[0];
    }


    /**
     * Adds a button to the group. The button's text is used as its
     * action command, so it must carry its proper label.
     * 
     * @param   button  JRadioButton instance (label is NOT default label).
     */
    
    public void add(JRadioButton button) {
        // The label becomes the action command so the button can be found and reported like the
        // others.
        button.setActionCommand(button.getText());
        box.add(button);
        buttonGroup.add(button);
    }

    public void addActionListener(ActionListener abuttonlistener) {
        Enumeration e = buttonGroup.getElements();
        while (e.hasMoreElements()) {
            JRadioButton button = (JRadioButton)e.nextElement();
            button.addActionListener(abuttonlistener);
        }
    }

    public void removeActionListener(ActionListener abuttonlistener) {
        Enumeration enumR = buttonGroup.getElements();
        while (enumR.hasMoreElements()) {
            JRadioButton jrb = (JRadioButton)enumR.nextElement();
            jrb.removeActionListener(abuttonlistener);
        }
    }


    /**
     * Matches on action command, not on displayed text. With duplicate commands the first added
     * button wins; no match returns null.
     */
    public JRadioButton find(String anItemStr) {
        Enumeration enumerator = buttonGroup.getElements();
        while (enumerator.hasMoreElements()) {
            JRadioButton jrb = (JRadioButton) enumerator.nextElement();
            if (jrb.getActionCommand().equals(anItemStr)) {
                return jrb;
            }
        }
        return null;
  }

    public JRadioButton findButtonWithBOMapping(String anItemStr) {
 	   Enumeration enumerator = buttonGroup.getElements();
 	   while (enumerator.hasMoreElements()) {
 		   JRadioButton jrb = (JRadioButton) enumerator.nextElement();
 		   String mapping = (String) jrb.getClientProperty(View.BO_MAPPING_CLIENT_PROPERTY);
 		   if (mapping != null && mapping.equals(anItemStr)) {
 			   return jrb;
 		   }
 	   }
 	   return null;
    	
    }


    // MISC METHODS

    /**
     * Selects the indicated item, or throws an IllegalArgumentException
     * if the item is not found.
     */
    public void setSelectedItem(String aItem) {
        // A label that matches no button throws rather than leaving the selection unchanged.
        JRadioButton jrb = find(aItem);
        if (jrb == null) {
            throw new IllegalArgumentException("not found: " + aItem);
        }
        jrb.setSelected(true);
    }

    /**
     * Changes the name of the button (not the label, or the thing you
     * get when you call button.getText()).
     */
    public boolean setButtonName(String aItemStr, String itemName) {
        // Sets the Component name only; the action command is unchanged, so find still uses the
        // original label.
        JRadioButton jrb = find(aItemStr);
        if (jrb == null) {
            return false;
        }
        jrb.setName(itemName);
        return true;
    }

    // Enables/disables all buttons of the group.
    public void setEnabled(boolean aFlag) {
        // Overrides the panel method to enable or disable each button; the panel itself keeps its
        // own state.
        Enumeration enumerator = buttonGroup.getElements();
        while (enumerator.hasMoreElements()) {
            JRadioButton jrb = (JRadioButton) enumerator.nextElement();
            jrb.setEnabled(aFlag);
        }
    }
    
    public void setFocusable(boolean focusable) {
        Enumeration enumerator = buttonGroup.getElements();
        while (enumerator.hasMoreElements()) {
            JRadioButton jrb = (JRadioButton) enumerator.nextElement();
            jrb.setFocusable(focusable);
        }
    }

    /**
     * Returns the entire list of choices.
     */
    public String[] getAllItems() {
        // Items come back in the order the buttons were added to the group.
        String[] list = new String[buttonGroup.getButtonCount()];
        int j = 0;
        Enumeration enumValues = buttonGroup.getElements();

        while (enumValues.hasMoreElements()) {
            JRadioButton jrb = (JRadioButton)enumValues.nextElement();
            String actionCommandStr = jrb.getActionCommand();
            list[j++] = actionCommandStr;
        }
        return list;
    }

    public String getSelectedItem() {
        final ButtonModel buttonModel = buttonGroup.getSelection();
        // A new group has no selection until setSelectedItem or a user click, so callers must
        // select first or expect this exception.
        if (buttonModel == null) {
            throw new IllegalStateException("no selected buttons");
        }
        return buttonModel.getActionCommand();
    }
    
    // delegate method
    public void clearSelection() {
        buttonGroup.clearSelection();
    }


    // ===== METHODS TO DELEGATE TO INDIVIDUAL BUTTONS =====

    //-- delegate method
    public void setForeground(Color c) {
    	// The JPanel constructor can set the foreground before this class's fields are assigned.
    	if (buttonGroup == null) {
    		return;  //-- may occur on initialization
    	}
    	Enumeration enumValues = buttonGroup.getElements();

    	while (enumValues.hasMoreElements()) {
            JRadioButton jrb = (JRadioButton) enumValues.nextElement();
            jrb.setForeground(c);
    	}
    }
    
    //-- delegate methods (MAY want to redefine the group method in your subclass)
    public void setToolTipText(String s) {
        Enumeration enumerator = buttonGroup.getElements();
        while (enumerator.hasMoreElements()) {
            AbstractButton ab = (AbstractButton) enumerator.nextElement();
            ab.setToolTipText(s);
        }
    }

    public void setToolTipText(String[] tooltips) {
        // Tooltips are applied in the order the buttons were added.
        if (tooltips == null || tooltips.length != buttonGroup.getButtonCount()) {
        	throw new IllegalArgumentException("Number of tooltips must match number of buttons!");
        }
        Enumeration enumerator = buttonGroup.getElements();
        int i = 0;
        while (enumerator.hasMoreElements()) {
            AbstractButton ab = (AbstractButton) enumerator.nextElement();
            ab.setToolTipText(tooltips[i++]);
        }
    }


    //-- accessors 

    public ButtonGroup getButtonGroup() {
        return buttonGroup;
    }
    
}

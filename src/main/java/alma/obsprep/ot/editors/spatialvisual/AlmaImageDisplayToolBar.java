/*
 * Builds a horizontal Swing tool bar of icon buttons, one per spatial-visual action, all working
 * on the same image display panel. The constructor sets the layout and calls build, which creates
 * each action and passes it to addButton. addButton makes a toggle or plain button, wires the
 * action as its listener, appends it and records it in a map keyed by the action's NAME value.
 * Callers then use that name to select, enable or show a button, and a pointing-mapper listener
 * unselects the pointings button.
 */
package alma.obsprep.ot.editors.spatialvisual;

import alma.obsprep.guiutil.jsky.navigator.AlmaNavigatorImageDisplayPanel;
import alma.obsprep.ot.editors.spatialvisual.actions.SpatialVisualAction;
import alma.obsprep.ot.editors.spatialvisual.actions.SpatialVisualActionCenter;
import alma.obsprep.ot.editors.spatialvisual.actions.SpatialVisualActionCut;
import alma.obsprep.ot.editors.spatialvisual.actions.SpatialVisualActionFov;
import alma.obsprep.ot.editors.spatialvisual.actions.SpatialVisualActionImageLevels;
import alma.obsprep.ot.editors.spatialvisual.actions.SpatialVisualActionImageOpen;
import alma.obsprep.ot.editors.spatialvisual.actions.SpatialVisualActionRectangle;
import alma.obsprep.ot.editors.spatialvisual.actions.SpatialVisualActionRegion;
import alma.obsprep.ot.editors.spatialvisual.actions.SpatialVisualActionSaveAs;
import alma.obsprep.ot.editors.spatialvisual.actions.SpatialVisualActionShowGrid;
import alma.obsprep.ot.editors.spatialvisual.actions.SpatialVisualActionShowPointings;
import alma.obsprep.ot.editors.spatialvisual.mapper.MapperEvent;
import alma.obsprep.ot.gui.toplevel.EditorDisablerController;

import java.awt.Dimension;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

public class AlmaImageDisplayToolBar extends JPanel {
  // Image display panel the actions work on
  private final AlmaNavigatorImageDisplayPanel imagePanel;
  /**
   * Keyed by each action's NAME value; an action with a duplicate name replaces the earlier map
   * entry, though both buttons stay in the panel.
   */
  private final Map<String, AbstractButton> toolBarButtons;
  private final BaseSpatialVisualModel baseSpatialVisualModel;

  public AlmaImageDisplayToolBar(final BaseSpatialVisualModel baseSpatialVisualModel,
                                 final AlmaNavigatorImageDisplayPanel imagePanel) {
    toolBarButtons = new HashMap<String, AbstractButton>();
    this.imagePanel = imagePanel;
    this.baseSpatialVisualModel = baseSpatialVisualModel;

    // The layout is set before build appends buttons, so they run left to right in the order build
    // adds them.
    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    build();
    // Unselect the pointings button when the pointing layer has been removed.
    imagePanel.getMapperManager().getRoiMapper().getOverlayPointingMapper().addMapperChangeListener(
            evt -> {
              // Every mapper event reaches this listener, but only REMOVED changes the button, so
              // the toggle does not stay pressed after its layer is gone.
              if (evt.getEventType() == MapperEvent.MapperEventType.REMOVED) {
                setButtonSelected("Show Pointings", false);
              }
            });
  }

  /**
   * Tooltips are given here as literals, while each button's map key comes from its action's own
   * NAME value.
   */
  private void build() {
    addButton(new SpatialVisualActionImageOpen(imagePanel), "Open a FITS file").setName("SpatialVisualEditor.openFitsFileBtn");
    addButton(new SpatialVisualActionSaveAs(imagePanel), "Save the image as ...").setName("SpatialVisualEditor.saveImageAsBtn");
    addButton(new SpatialVisualActionCut(imagePanel), "Cut selected FOVs").setName("SpatialVisualEditor.cutFOVsBtn");
    addButton(new SpatialVisualActionRegion(imagePanel), "Select FOVs in an rectangle region").setName("SpatialVisualEditor.selectFOVsBtn");
    addButton(new SpatialVisualActionCenter(imagePanel), "Set the target center (Source Coordinates) ").setName("SpatialVisualEditor.setTargetCenterBtn");
    addButton(new SpatialVisualActionFov(imagePanel), "Add a FOV").setName("SpatialVisualEditor.addFOVBtn");
    addButton(new SpatialVisualActionRectangle(imagePanel), "Draw a rectangular map").setName("SpatialVisualEditor.drawRectangularMapBtn");
    // The action is kept in a variable so the button made for it can be stored back into it under
    // the "Action.button" key.
    SpatialVisualAction action = new SpatialVisualActionShowPointings(imagePanel, baseSpatialVisualModel);
    AbstractButton button = addButton(action, "Show pointing positions.");
    action.putValue("Action.button", button);
    button.setName("SpatialVisualEditor.showPointingsBtn");

    addButton(new SpatialVisualActionImageLevels(imagePanel), "Image Cut Levels").setName("SpatialVisualEditor.imageCutLevelsBtn");
    // The lookup below uses the key "Show Grid", so it depends on this action's NAME value being
    // exactly that string.
    addButton(new SpatialVisualActionShowGrid(imagePanel), "Show/Hide Grid").setName("SpatialVisualEditor.showGridBtn");
    // The grid button keeps its enabled state when the editor is read-only.
    toolBarButtons.get("Show Grid").putClientProperty("readonly-handler", EditorDisablerController.keepEnabledStateOnReadonly);
  }

  /**
   * A toggling action gets a JToggleButton, so setButtonSelected can later change its state; any
   * other action gets a JButton. The button is returned so callers can set its component name.
   */
  private AbstractButton addButton(SpatialVisualAction action, String toolTip) {
    Icon icon = (Icon) action.getValue(Action.SMALL_ICON);
    AbstractButton button;

    if (action.toggles()) {
      button = new JToggleButton(icon);
    } else {
      button = new JButton(icon);
    }

    // Each button is 26 by 26 pixels with 2-pixel insets and no focus ring, giving an even row of
    // icons.
    button.setFocusPainted(false);
    button.setPreferredSize(new Dimension(26, 26));
    button.setMargin(new Insets(2, 2, 2, 2));
    button.setToolTipText(toolTip);
    button.addActionListener(action);
    
    // Flagged actions get the same read-only client property the grid button gets, keeping their
    // enabled state when the editor is read-only.
    if ( action.allowedEvenWhenProtected ) {
       button.putClientProperty("readonly-handler", EditorDisablerController.keepEnabledStateOnReadonly);
    }

    add(button);
    // A 1-pixel rigid area after each button keeps a fixed gap between icons.
    add(Box.createRigidArea(new Dimension(1, 0)));
    toolBarButtons.put((String)action.getValue(Action.NAME), button);
    return button;
  }

  /**
   * An unknown name does nothing. A name belonging to a plain JButton fails the cast, which is
   * caught and ignored, so only toggle buttons change.
   */
  public void setButtonSelected(String name, boolean selected) {
    try {
      JToggleButton button = (JToggleButton) toolBarButtons.get(name);
      if (button != null) {
        button.setSelected(selected);
      }
    } catch (ClassCastException ex) {
      // the button is not a toggle button
    }
  }

  public void setButtonEnable(String name, boolean enable) {
    AbstractButton button = toolBarButtons.get(name);
    if (button != null) {
      button.setEnabled(enable);
    }
  }

  /**
   * Hiding a button leaves its 1-pixel spacer in the panel.
   */
  public void setButtonVisible(String name, boolean visble) {
    AbstractButton button = toolBarButtons.get(name);
    if (button != null) {
      button.setVisible(visble);
    }
  }
}

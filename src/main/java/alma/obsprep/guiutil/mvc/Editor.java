package alma.obsprep.guiutil.mvc;

import alma.obsprep.guiutil.mvc.verifiers.Verifier;
import alma.obsprep.guiutil.mvc.widgets.OTBasicTextArea;
import alma.obsprep.guiutil.mvc.widgets.OTButtonGroup;
import alma.obsprep.guiutil.mvc.widgets.OTComboBox;
import alma.obsprep.ot.models.sciencegoals.UISelectableEnumerationInterface;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * A panel that lays out widgets, registers them under the FieldIDs of its model, shows what the
 * model publishes and sends the user's changes to the model's controller.
 */
public abstract class Editor extends JPanel implements View, ContextSwitchInterface {

	/** Client property of a widget holding its business-object value to UI label map. */
	private static final String UI_LABELS = "Editor.UILabels";

	private Model model;
	private final Map<FieldID, JComponent> components = new HashMap<FieldID, JComponent>();
	private final List<Editor> subViews = new ArrayList<Editor>();
	/** Above zero while a published value is put into a widget. */
	private int showingModelValues = 0;

	/**
	 * Lays out the widgets.
	 */
	protected abstract void build();

	public Model getModel() {
		return model;
	}

	public void setModel(Model model) {
		setModel(model, false);
	}

	/**
	 * Subscribes to the model (leaving the previous one) and, if asked, lets it publish at once.
	 */
	public void setModel(Model model, boolean publish) {
		// Leaves the old model first, so the editor never listens to two at once. Passing null
		// detaches it.
		if (this.model != null) {
			this.model.unsubscribe(this);
		}
		this.model = model;
		if (model != null) {
			model.subscribe(this);
			if (publish) {
				model.publish();
			}
		}
	}

	public Model.Controller getController() {
		// Throws NullPointerException while no model is set.
		return model.getController();
	}

	@Override
	public void modelChanged(Model source, FieldID fid, Object value) {
		update(fid, value);
	}

	/**
	 * Shows a published value in the widget registered under the field.
	 */
	@Override
	public void update(FieldID fid, Object value) {
		// Fields with no registered widget are ignored.
		JComponent c = retrieve(fid);
		if (c != null) {
			set2(c, value);
		}
	}

	/**
	 * Lets the editor replace a value before it goes to the model; by default it is kept.
	 */
	public Object widgetUpdated(FieldID fid, Object value) {
		return value;
	}

	boolean isShowingModelValues() {
		return showingModelValues > 0;
	}

	public void register(JComponent component, FieldID fid) {
		// One widget per field; registering another under the same FieldID replaces the first.
		components.put(fid, component);
	}

	public JComponent retrieve(FieldID fid) {
		return components.get(fid);
	}

	public JComponent getComponent(FieldID fid) {
		return retrieve(fid);
	}

	/**
	 * A sub-view is an editor placed inside this one, with a model of its own.
	 */
	public void registerSubView(Editor editor) {
		// Used only to pass finalizeUserEdits on; the sub-view keeps its own model.
		subViews.add(editor);
	}

	public void setEnabled(JComponent component, boolean enabled) {
		if (component != null) {
			component.setEnabled(enabled);
		}
	}

	/**
	 * Registers the widget under the field and sends its changes to the model.
	 */
	public void initEvents(final JComponent c, final FieldID fid) {
		// Registered first, so update reaches the widget even when no branch below matches.
		register(c, fid);
		// The OT widgets are tested before the Swing classes, and JToggleButton before
		// AbstractButton, so each widget gets one listener. Plain buttons send null.
		if (c instanceof OTButtonGroup) {
			final OTButtonGroup group = (OTButtonGroup) c;
			group.addActionListener(e -> {
				AbstractButton b = (AbstractButton) e.getSource();
				// A button's own business-object value wins; otherwise its action command is
				// mapped back from UI label to value.
				Object bo = b.getClientProperty(BO_MAPPING_CLIENT_PROPERTY);
				sendWidgetValue(fid, bo != null ? bo : getUILabelToBOMapping(group, b.getActionCommand()));
			});
		}
		else if (c instanceof OTComboBox) {
			final OTComboBox combo = (OTComboBox) c;
			combo.addActionListener(e -> sendWidgetValue(fid, combo.getSelectedItem()));
		}
		else if (c instanceof OTBasicTextArea) {
			final OTBasicTextArea area = (OTBasicTextArea) c;
			area.addPropertyChangeListener(OTBasicTextArea.EDIT, e -> sendWidgetValue(fid, area.getText()));
		}
		else if (c instanceof JComboBox) {
			final JComboBox<?> combo = (JComboBox<?>) c;
			combo.addActionListener(e -> {
				Object item = combo.getSelectedItem();
				// String items are taken as UI labels and mapped back; other items are sent as
				// they are.
				sendWidgetValue(fid, item instanceof String ? getUILabelToBOMapping(combo, (String) item) : item);
			});
		}
		else if (c instanceof JToggleButton) {
			final JToggleButton b = (JToggleButton) c;
			b.addActionListener(e -> sendWidgetValue(fid, Boolean.valueOf(b.isSelected())));
		}
		else if (c instanceof AbstractButton) {
			((AbstractButton) c).addActionListener(e -> sendWidgetValue(fid, null));
		}
		else if (c instanceof JTextComponent) {
			final JTextComponent text = (JTextComponent) c;
			// A text field sends on Enter and again on focus loss, so one value may reach the
			// controller twice. Other text components send only on focus loss.
			if (text instanceof JTextField) {
				((JTextField) text).addActionListener(e -> sendText(fid, text));
			}
			text.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent e) {
					if (text.isEditable()) {
						sendText(fid, text);
					}
				}
			});
		}
	}

	private void sendText(FieldID fid, JTextComponent text) {
		Object value = text.getText();
		// Only text fields carrying one of the program's Verifiers are checked. A failed check
		// sends nothing; a passed one sends the verifier's value instead of the raw text.
		if (text instanceof JTextField && text.getInputVerifier() instanceof Verifier) {
			Verifier v = (Verifier) text.getInputVerifier();
			if (!v.verify(text)) {
				return;
			}
			value = v.getVerifiedValue();
		}
		sendWidgetValue(fid, value);
	}

	private void sendWidgetValue(FieldID fid, Object value) {
		// Changes made while no model is set are dropped.
		if (model != null) {
			getController().widgetUpdated(this, fid, value);
		}
	}

	/**
	 * Puts a value into a widget without the widget reporting it back as a user change.
	 */
	public void set2(Object component, Object value) {
		// A counter, not a flag, so nested calls keep it raised until the outermost ends. The
		// finally block lowers it even if a widget throws.
		showingModelValues++;
		try {
			if (component instanceof OTButtonGroup) {
				OTButtonGroup group = (OTButtonGroup) component;
				if (value == null) {
					group.clearSelection();
				} else {
					// Looks for the button's own business-object value first, then for the mapped
					// UI label. An unknown value leaves the selection as it was.
					AbstractButton b = group.findButtonWithBOMapping(value.toString());
					if (b == null) {
						b = group.find(getBOToUILabelMapping(group, value.toString()));
					}
					if (b != null) {
						b.setSelected(true);
					}
				}
			}
			else if (component instanceof OTComboBox) {
				((OTComboBox) component).setSelectedItem(value);
			}
			else if (component instanceof OTBasicTextArea) {
				((OTBasicTextArea) component).setText(value == null ? "" : value.toString());
			}
			else if (component instanceof JComboBox) {
				JComboBox<?> combo = (JComboBox<?>) component;
				combo.setSelectedItem(value instanceof String ? getBOToUILabelMapping(combo, (String) value) : value);
			}
			else if (component instanceof JToggleButton) {
				// Values that are not Boolean leave the toggle as it is.
				if (value instanceof Boolean) {
					((JToggleButton) component).setSelected((Boolean) value);
				}
			}
			else if (component instanceof JTextComponent) {
				JTextComponent text = (JTextComponent) component;
				text.setText(value == null ? "" : value.toString());
				// Moves the caret to the start, so a long value shows its beginning.
				text.setCaretPosition(0);
			}
			else if (component instanceof JLabel) {
				((JLabel) component).setText(value == null ? "" : value.toString());
			}
		} finally {
			showingModelValues--;
		}
	}

	/**
	 * The widget shows uiLabel for the business-object value boValue.
	 */
	public void createUILabelMapping(JComponent c, String boValue, String uiLabel) {
		// One map per widget, kept as a client property. A second label for the same value
		// replaces the first.
		uiLabels(c).put(boValue, uiLabel);
	}

	public String getUILabelToBOMapping(JComponent c, String uiLabel) {
		for (Map.Entry<String, String> e : uiLabels(c).entrySet()) {
			if (e.getValue().equals(uiLabel)) {
				return e.getKey();
			}
		}
		// A label with no mapping is passed on unchanged.
		return uiLabel;
	}

	private String getBOToUILabelMapping(JComponent c, String boValue) {
		String ui = uiLabels(c).get(boValue);
		return ui == null ? boValue : ui;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, String> uiLabels(JComponent c) {
		// Created on first use, so any widget can be asked without setup.
		Map<String, String> m = (Map<String, String>) c.getClientProperty(UI_LABELS);
		if (m == null) {
			m = new HashMap<String, String>();
			c.putClientProperty(UI_LABELS, m);
		}
		return m;
	}

	public JButton makeButton(FieldID fid, String text, String tooltip) {
		JButton b = new JButton(text);
		b.setToolTipText(tooltip);
		initEvents(b, fid);
		return b;
	}

	public JCheckBox makeCheckBox(FieldID fid, String text, String tooltip) {
		JCheckBox b = new JCheckBox(text);
		b.setToolTipText(tooltip);
		initEvents(b, fid);
		return b;
	}

	public JTextField makeTextField(FieldID fid, boolean editable, String tooltip) {
		JTextField tf = new JTextField();
		tf.setEditable(editable);
		tf.setToolTipText(tooltip);
		initEvents(tf, fid);
		return tf;
	}

	public JLabel makeLabel(String text) {
		return new JLabel(text);
	}

	public <T extends Enum<T> & UISelectableEnumerationInterface> OTButtonGroup makeOTButtonGroup(
			FieldID fid, T[] values, String[] tooltips) {
		OTButtonGroup group = new OTButtonGroup(values, OTButtonGroup.HORIZONTAL, tooltips);
		initEvents(group, fid);
		return group;
	}

	/**
	 * Puts the verifier on the widget, or on the text fields of an editor. The key names when it
	 * checks; the program's verifiers ("FOCUSLOST_VERIFIER") check when the field is left or its
	 * text entered.
	 */
	public void setVerifier(JComponent c, String key, Verifier verifier) {
		// An editor hands the verifier on to its own registered text fields.
		if (c instanceof Editor) {
			((Editor) c).setVerifier(key, verifier);
		} else {
			c.setInputVerifier(verifier);
		}
	}

	/**
	 * Puts the verifier on the registered text fields of this editor.
	 */
	public void setVerifier(String key, Verifier verifier) {
		for (JComponent c : components.values()) {
			if (c instanceof JTextField) {
				setVerifier(c, key, verifier);
			}
		}
	}

	/**
	 * Sizes a dialog to fit its content but not more than the screen, and centres it.
	 */
	public void resizeDialog(Window dialog) {
		// The dialog is packed first, so it starts from its preferred size. The cap is 90 percent
		// of the screen: 1728 by 972 on a 1920 by 1080 screen.
		dialog.pack();
		Rectangle screen = dialog.getGraphicsConfiguration().getBounds();
		Dimension d = dialog.getSize();
		dialog.setSize(Math.min(d.width, screen.width * 9 / 10), Math.min(d.height, screen.height * 9 / 10));
		centreDialog(dialog);
	}

	/**
	 * Centres a dialog on the window holding this editor.
	 */
	public void centreDialog(Window dialog) {
		// With no window ancestor the dialog is centred on the screen.
		dialog.setLocationRelativeTo(SwingUtilities.getWindowAncestor(this));
	}

	/**
	 * The widgets whose editing is restricted for some users; none by default.
	 */
	public List<JComponent> getUserRestrictedEditableComponents() {
		return new ArrayList<JComponent>();
	}

	/**
	 * Hands a text being typed in one of the widgets to the model, and lets the sub-views do the
	 * same.
	 */
	@Override
	public void finalizeUserEdits() {
		Component focused = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
		for (Map.Entry<FieldID, JComponent> e : components.entrySet()) {
			JComponent c = e.getValue();
			// Leaving a field already sends its text, so only the focused editable one can hold
			// unsent text. A text area commits when the focus is anywhere inside it.
			if (c == focused && c instanceof JTextComponent && ((JTextComponent) c).isEditable()) {
				sendText(e.getKey(), (JTextComponent) c);
			}
			else if (c instanceof OTBasicTextArea && focused != null && SwingUtilities.isDescendingFrom(focused, c)) {
				((OTBasicTextArea) c).commitText();
			}
		}
		for (Editor sub : subViews) {
			sub.finalizeUserEdits();
		}
	}
}

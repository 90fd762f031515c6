package alma.obsprep.ot.boEditors;

import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.ot.editors.valuetypes.SkyCoordsEditor;
import alma.obsprep.ot.editors.valuetypes.ValueUnitPairEditor;
import alma.obsprep.ot.editors.valuetypes.VelocityEditor;
import alma.obsprep.ot.models.valuetypes.SkyCoordsModel;
import alma.obsprep.ot.models.valuetypes.ValueUnitPairModel;
import alma.obsprep.ot.models.valuetypes.VelocityModel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * An editor whose widgets are laid out in a grid: a label column and a widget column, with
 * (collapsible) titled groups.
 */
public abstract class EditorWithGridBagLayout extends Editor {

	/**
	 * Set by build; it is null before, so the add methods need build to have run first.
	 */
	protected GridBagLayout layout;
	protected GridBagConstraints constraints;

	/**
	 * Adds the editor's widgets; the parameter is the title or name of the editor.
	 */
	protected abstract void addComponents(String title);

	/**
	 * The layout and constraints are made before addComponents, which uses them.
	 */
	protected void build(String title) {
		layout = createNewLayout(this);
		constraints = createNewConstraints();
		addComponents(title);
	}

	/**
	 * Adds a component on a row of its own.
	 */
	protected void addComponent(JComponent component) {
		// The width is saved and restored so the caller's later rows keep it; only gridy moves on.
		int gridwidth = constraints.gridwidth;
		constraints.gridx = 0;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		layout.setConstraints(component, constraints);
		// Added to this editor, so this is for rows of the editor itself, not of a group panel.
		add(component);
		constraints.gridy++;
		constraints.gridwidth = gridwidth;
	}

	/**
	 * Adds a row of the panel: the label, then the component taking the rest of the row.
	 */
	protected void addLabeledComponent(JPanel panel, GridBagLayout gbl, GridBagConstraints gbc, String label,
			JComponent component) {
		addLabeledComponent(panel, gbl, gbc, new JLabel(label), component);
	}

	protected void addLabeledComponent(JPanel panel, GridBagLayout gbl, GridBagConstraints gbc, JLabel label,
			JComponent component) {
		// A copy, so the label and component settings do not leak into the caller's constraints;
		// only gbc.gridy changes.
		GridBagConstraints c = (GridBagConstraints) gbc.clone();
		c.gridx = 0;
		c.gridwidth = 1;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		// Ties the label to the component for its mnemonic and for accessibility.
		label.setLabelFor(component);
		gbl.setConstraints(label, c);
		panel.add(label);
		c.gridx = 1;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		gbl.setConstraints(component, c);
		panel.add(component);
		// The panel's next addition goes on the following row.
		gbc.gridy++;
	}

	/**
	 * A value+unit editor over the model, as a part of this editor.
	 */
	protected ValueUnitPairEditor makeValueUnitPairEditor(ValueUnitPairModel model, String tooltip) {
		ValueUnitPairEditor editor = new ValueUnitPairEditor(model, tooltip);
		registerSubView(editor);
		return editor;
	}

	/**
	 * A position editor over the model, as a part of this editor.
	 */
	protected SkyCoordsEditor makeSkyCoordsEditor(SkyCoordsModel model, String tooltip) {
		SkyCoordsEditor editor = new SkyCoordsEditor(model);
		editor.setToolTipText(tooltip);
		registerSubView(editor);
		return editor;
	}

	/**
	 * A velocity editor over the model, as a part of this editor.
	 */
	protected VelocityEditor makeVelocityEditor(VelocityModel model, String tooltip) {
		VelocityEditor editor = new VelocityEditor(model);
		editor.setToolTipText(tooltip);
		registerSubView(editor);
		return editor;
	}

	/**
	 * Adds a labelled row holding a value+unit editor over the model.
	 */
	protected ValueUnitPairEditor addValueUnitPair(JPanel panel, GridBagLayout gbl, GridBagConstraints gbc,
			ValueUnitPairModel model, String label, String tooltip) {
		return addValueUnitPair(panel, gbl, gbc, model, new JLabel(label), tooltip);
	}

	protected ValueUnitPairEditor addValueUnitPair(JPanel panel, GridBagLayout gbl, GridBagConstraints gbc,
			ValueUnitPairModel model, JLabel label, String tooltip) {
		ValueUnitPairEditor editor = makeValueUnitPairEditor(model, tooltip);
		addLabeledComponent(panel, gbl, gbc, label, editor);
		return editor;
	}

	/**
	 * Adds the remembered components side by side on one row of the panel.
	 */
	protected void addComponentArray(JPanel panel, GridBagLayout gbl, GridBagConstraints gbc,
			ComponentCollection collection) {
		// On a copy, gridx counts from column 0: three remembered components take columns 0, 1 and
		// 2 of the current row.
		GridBagConstraints c = (GridBagConstraints) gbc.clone();
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.WEST;
		c.gridx = 0;
		for (JComponent component : collection.components) {
			gbl.setConstraints(component, c);
			panel.add(component);
			c.gridx++;
		}
		// The whole collection uses one row.
		gbc.gridy++;
	}

	protected JPanel createNewGroup() {
		return new JPanel();
	}

	protected GridBagLayout createNewLayout(JPanel panel) {
		GridBagLayout gbl = new GridBagLayout();
		panel.setLayout(gbl);
		return gbl;
	}

	protected GridBagConstraints createNewConstraints() {
		GridBagConstraints gbc = new GridBagConstraints();
		// Starts at the top-left cell; the insets leave 2 pixels above and below and 4 to the left
		// and right.
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(2, 4, 2, 4);
		return gbc;
	}

	/**
	 * A titled group whose title button shows and hides the content.
	 */
	protected JPanel createCollapsingGroup(final JComponent content, String title, boolean collapsed) {
		final JPanel group = new JPanel(new BorderLayout());
		// A selected button means the content is shown, so the button starts as the inverse of
		// collapsed.
		final JToggleButton toggle = new JToggleButton(title, !collapsed);
		toggle.setBorderPainted(false);
		toggle.setContentAreaFilled(false);
		toggle.setHorizontalAlignment(JToggleButton.LEFT);
		toggle.addActionListener(e -> {
			content.setVisible(toggle.isSelected());
			// Revalidating lets the layout give up or take back the content's space.
			group.revalidate();
		});
		// Set directly, because the toggle's initial state fires no action.
		content.setVisible(!collapsed);
		group.setBorder(BorderFactory.createEtchedBorder());
		group.add(toggle, BorderLayout.NORTH);
		group.add(content, BorderLayout.CENTER);
		return group;
	}

	/**
	 * Adds the component in a collapsible titled group.
	 */
	protected JPanel addGroup(JComponent component, String title) {
		// The group starts expanded.
		JPanel group = createCollapsingGroup(component, title, false);
		addComponent(group);
		return group;
	}

	/**
	 * Adds the component in a titled group that always shows it.
	 */
	protected JComponent addNonCollapsingGroup(JComponent component, String title) {
		JPanel group = new JPanel(new BorderLayout());
		group.setBorder(BorderFactory.createTitledBorder(title));
		group.add(component, BorderLayout.CENTER);
		addComponent(group);
		return group;
	}

	/**
	 * Components collected to be laid out together on one row.
	 */
	public static class ComponentCollection {

		/**
		 * Kept in the order remembered, which is their column order.
		 */
		private final List<JComponent> components = new ArrayList<JComponent>();

		public void remember(JComponent component) {
			components.add(component);
		}
	}
}

/*
 * Lets only one node be selected at a time. Each ProjectTreeNode cell is drawn with its business
 * object's text, coloured by the node's error bits and set in italics when the node contains a
 * problem.
 */
package alma.obsprep.ot.project;

import alma.hla.runtime.obsprep.bo.BusinessObject;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeSelectionModel;

/**
 * The JTree of a ProjectTree: each node shows its business object (toString), coloured by
 * the node's problem status.
 */
public class OTTree extends JTree {

	private static final Color WARNING_COLOR = new Color(200, 120, 0);

	public OTTree(TreeModel model) {
		super(model);
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		setCellRenderer(new Renderer());
	}

	private static class Renderer extends DefaultTreeCellRenderer {
		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
				boolean leaf, int row, boolean hasFocus) {
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			// Any other value keeps the text and colours of the default renderer.
			if (value instanceof ProjectTreeNode) {
				ProjectTreeNode node = (ProjectTreeNode) value;
				BusinessObject bo = (BusinessObject) node.getUserObject();
				setText(bo == null ? "" : bo.toString());
				int status = node.getErrorStatus();
				// An error wins over a warning, so a node with both bits is red; with neither bit
				// the default renderer's foreground stays.
				if ((status & ProjectTreeNode.HASERROR) != 0) {
					setForeground(Color.RED);
				} else if ((status & ProjectTreeNode.HASWARNING) != 0) {
					setForeground(WARNING_COLOR);
				}
				// One renderer draws every cell, so the style is set both ways on each call rather
				// than only when italic.
				setFont(getFont().deriveFont((status & ProjectTreeNode.CONTAINSPROBLEM) != 0 ? Font.ITALIC : Font.PLAIN));
			}
			return this;
		}
	}
}

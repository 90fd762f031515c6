/*
 * Lays out a container's visible children as one column. The size methods take the widest child
 * and sum the preferred or minimum heights plus the gaps. layoutContainer places each child at the
 * left inset with its preferred height. Constraints given when a child is added only mark it for
 * full width, and those marks live in a set that removal clears. Hidden children take neither
 * space nor a gap.
 */
package alma.obsprep.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashSet;
import java.util.Set;

/**
 * Stacks the visible components from top to bottom, left aligned at their preferred size. A
 * component added with the constraint {@link #STRETCH_WIDTH} takes the full width.
 */
public class VerticalFlowLayout implements LayoutManager2 {

	public static final String STRETCH_WIDTH = "Stretch Width";

	private final int vgap;
	/**
	 * Children added with STRETCH_WIDTH; all others keep their preferred width, cut down to the
	 * inner width.
	 */
	private final Set<Component> stretched = new HashSet<Component>();

	public VerticalFlowLayout(int vgap) {
		this.vgap = vgap;
	}

	@Override
	public void addLayoutComponent(Component comp, Object constraints) {
		if (STRETCH_WIDTH.equals(constraints)) {
			stretched.add(comp);
		}
	}

	@Override
	public void addLayoutComponent(String name, Component comp) {
		// The name is passed on as the constraint, so a child added under the name STRETCH_WIDTH
		// is stretched too.
		addLayoutComponent(comp, name);
	}

	@Override
	public void removeLayoutComponent(Component comp) {
		stretched.remove(comp);
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		return size(parent, false);
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		return size(parent, true);
	}

	@Override
	public Dimension maximumLayoutSize(Container target) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	private Dimension size(Container parent, boolean minimum) {
		synchronized (parent.getTreeLock()) {
			int w = 0;
			int h = 0;
			int n = 0;
			for (Component c : parent.getComponents()) {
				if (c.isVisible()) {
					Dimension d = minimum ? c.getMinimumSize() : c.getPreferredSize();
					w = Math.max(w, d.width);
					h += d.height;
					n++;
				}
			}
			Insets in = parent.getInsets();
			// Gaps fall only between visible children: heights 20, 30 and 10 with vgap 5 and no
			// insets give 60 + 2 * 5 = 70. With no child visible, the size is just the insets.
			return new Dimension(w + in.left + in.right, h + Math.max(0, n - 1) * vgap + in.top + in.bottom);
		}
	}

	@Override
	public void layoutContainer(Container parent) {
		synchronized (parent.getTreeLock()) {
			Insets in = parent.getInsets();
			int width = parent.getWidth() - in.left - in.right;
			int y = in.top;
			for (Component c : parent.getComponents()) {
				if (c.isVisible()) {
					Dimension d = c.getPreferredSize();
					// A stretched child gets the inner width even when that differs from its
					// preferred width; any other child gets min(preferred, inner), so a 300 wide
					// child in a 200 wide interior is cut to 200.
					int w = stretched.contains(c) ? width : Math.min(d.width, width);
					c.setBounds(in.left, y, w, d.height);
					// Heights are never shrunk to fit, so children past the bottom edge are placed
					// outside the container.
					y += d.height + vgap;
				}
			}
		}
	}

	@Override
	public float getLayoutAlignmentX(Container target) {
		return 0f;
	}

	@Override
	public float getLayoutAlignmentY(Container target) {
		return 0f;
	}

	@Override
	public void invalidateLayout(Container target) {
	}
}

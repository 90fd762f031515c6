package alma.obsprep.ot.gui.widgets;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

/**
 * A scroll pane that asks for no more height than a limit; taller content scrolls.
 */
public class LimitableScroller extends JScrollPane {

	/**
	 * The default of Integer.MAX_VALUE means no limit.
	 */
	private int heightLimit = Integer.MAX_VALUE;

	public LimitableScroller(Component view) {
		super(view);
	}

	public void setHeightLimit(int heightLimit) {
		this.heightLimit = heightLimit;
		// The new limit changes the preferred size, so the layout is redone.
		revalidate();
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		// Content no taller than the limit keeps its own size.
		if (d.height > heightLimit) {
			// room for the vertical scroll bar that now appears
			return new Dimension(d.width + getVerticalScrollBar().getPreferredSize().width, heightLimit);
		}
		return d;
	}
}

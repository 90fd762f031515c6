package alma.obsprep.guiutil.mvc.widgets;

import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.JButton;

/**
 * A text area with a button that opens its text in a larger window (OTFileWindow), where it can
 * also be imported from or exported to a file; OK there puts the text back here.
 */
public class OTTextArea extends OTBasicTextArea {

	private final String title;

	public OTTextArea(String title, boolean wordWrap, String tooltip) {
		super(wordWrap, tooltip);
		this.title = title;
		JButton open = new JButton("Edit in Window...");
		open.setToolTipText("Edit this text in a larger window, or import/export it from/to a file");
		// The area handles the button itself; each press opens a new window with the current text.
		open.addActionListener(this);
		Box buttons = Box.createHorizontalBox();
		buttons.add(Box.createHorizontalGlue());
		buttons.add(open);
		add(buttons);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The area is passed so that OK in the window can put the text back here.
		OTFileWindow window = new OTFileWindow(title, getText(), this);
		window.setLocationRelativeTo(this);
		window.setVisible(true);
	}
}

/*
 * A standalone frame holding an editable monospaced text area with OK, Cancel, Export and Import
 * buttons. All four buttons report to actionPerformed, which picks doOk, doCancel, doExport or
 * doImport from the action command. One JFileChooser is created on the first press and reused, so
 * import and export share its current directory. OK hands the text to the optional OTTextArea
 * master, clears the window and hides it. Cancel only hides it, so the unsaved edits are still
 * there if the same window is shown again. Any IOException from file work is reported in an error
 * dialog instead of being thrown.
 */
package alma.obsprep.guiutil.mvc.widgets;

import alma.obsprep.ot.gui.toplevel.DialogId;
import alma.obsprep.util.GUIUtilities;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

// -----------------------------------------------------------------------------
// Text editor window that can import and export its text from/to files
// -----------------------------------------------------------------------------

public class OTFileWindow extends JFrame implements ActionListener {

	/**
	 * Key that identifies the overwrite confirmation passed to GUIUtilities.confirm.
	 */
	private static DialogId DIALOG_OVERWRITE_FILE = new DialogId(
	"OTFileWindow.OverwriteFile");
	
	/**
	 * Each label is also the button's action command, and actionPerformed compares against these
	 * constants, so renaming a label changes which handler runs.
	 */
	private static final String CANCEL = "Cancel";

	private static final String DONE = "OK";

	private static final String EXPORT = "Export";

	private static final String IMPORT = "Import";

	/**
	 * Created in actionPerformed, so doExport and doImport expect a button press to have happened
	 * before they run.
	 */
	private JFileChooser fchooser;

	/** the text area where the scrolls will actually appear */
	private JTextArea jta = null;

	/** the scroll pane */
	private JScrollPane jsp = null;
	
	/** the text area that receives the text when OK is pressed */
    private OTTextArea master = null;

	public OTFileWindow(String title) {
		this(title, null, null);
	}

	public OTFileWindow(String title, String text) {
		this(title, text, null);
	}

	/**
	 * master may be null; OK then just clears the text and hides the window.
	 */
	public OTFileWindow(String title, String text, OTTextArea master) {
		super(title);
		this.master = master;

		Container contentPane = this.getContentPane();

		this.jta = new JTextArea(text);
		this.jta.setFont(new Font("Courier", Font.PLAIN, 12));
		this.jsp = new JScrollPane(this.jta);
		this.jsp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		this.jsp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		this.jsp.setPreferredSize(new Dimension(580, 750));
		this.jsp.setOpaque(true);

		contentPane.add(this.jsp, BorderLayout.CENTER);

		// bottom - OK, Cancel, Export and Import buttons:
		JButton done = new JButton(DONE);
		done.addActionListener(this);
		done.setToolTipText("Close this editor; any changes you made are preserved.");

		JButton cancel = new JButton(CANCEL);
		cancel.addActionListener(this);
		cancel.setToolTipText("Close this editor, discarding all changes.");

		JButton export = new JButton(EXPORT);
		export.addActionListener(this);
		export.setToolTipText("Save the current text to an external file.");

		JButton imp = new JButton(IMPORT);
		imp.addActionListener(this);
		imp.setToolTipText("Replace the current text with the contents of an external file.");

		Box buttons = Box.createHorizontalBox();
		buttons.add(Box.createGlue());
		buttons.add(done);
		buttons.add(Box.createGlue());
		buttons.add(cancel);
		buttons.add(Box.createGlue());
		buttons.add(export);
		buttons.add(Box.createGlue());
		buttons.add(imp);
		buttons.add(Box.createGlue());
		contentPane.add(buttons, BorderLayout.SOUTH);
		// pack sizes the frame from the 580x750 scroll pane and the button row; the frame is not
		// made visible here, so the caller must show it.
		this.pack();
	}

	/**
	 * Handles button presses on the bottom of the OTFileWindow.
	 */
	public void actionPerformed(ActionEvent ae) {
		// Created lazily on the first button press, then kept so later dialogs reuse its state.
		if (this.fchooser == null) {
			this.fchooser = new JFileChooser();
		}
		String command = ae.getActionCommand();
		try {
			if (command.equals(CANCEL)) {
				this.doCancel(ae);
			}
			if (command.equals(DONE)) {
				this.doOk(ae);
			}
			if (command.equals(EXPORT)) {
				this.doExport(ae);
			} else if (command.equals(IMPORT)) {
				this.doImport(ae);
			}
		} catch (IOException e) {
			GUIUtilities.error(null, "Failed to perform the operation.", e);
		}
	}

	public void doExport(ActionEvent ae) throws IOException {
		this.fchooser.setDialogTitle("Export");
		this.fchooser.setApproveButtonText("Export");
		// Any result other than approve returns without writing anything.
		int ret = this.fchooser.showOpenDialog(this);
		System.out.println(">>> ret=" + ret);
		if (ret != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File fout = this.fchooser.getSelectedFile();
		String fname = fout.getCanonicalPath();

		// An existing file is overwritten only after the user confirms; if they decline, nothing
		// is written.
		if (fout.exists()) {
			String msg = "File " + fname + " already exists." + "\n"
					+ "Do you want to replace it?";
			if (!GUIUtilities.confirm(DIALOG_OVERWRITE_FILE, msg)) {
				return;
			}
		}
		// false opens the file in replace mode, so the old contents are truncated rather than
		// appended to.
		FileWriter out = new FileWriter(fout, false);
		out.write(this.getText());
		out.close();
	}

	public void doImport(ActionEvent ae) throws IOException {
		this.fchooser.setDialogTitle("Import");
		this.fchooser.setApproveButtonText("Import");
		int ret = this.fchooser.showOpenDialog(this);
		System.out.println(">>> ret=" + ret);
		if (ret != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File fin = this.fchooser.getSelectedFile();
		System.out.println("Loading: " + fin.getName());
		BufferedReader in = new BufferedReader(new FileReader(fin));
		StringBuffer text = new StringBuffer();
		// Reads line by line and appends '\n' after each line, so the imported text always uses
		// newline line endings.
		while (true) {
			String aline = in.readLine();
			if (aline == null) {
				break;
			}
			text.append(aline);
			text.append('\n');
		}
		// Replaces the whole text, then moves the caret to the top so the view starts at the first
		// line.
		this.setText(text.toString());
		in.close();
		this.scrollToTop();
	}

	public void doOk(ActionEvent ae) {
		// user has pressed OK, so go with what is currently displayed
		if (this.master != null) {
			// The text goes to master with true as the second argument; with no master set, OK
			// discards the text.
			this.master.setText( this.getText(), true );
		}
		// Clearing after the hand-off means the window shows empty text when reopened, until
		// setText is called again.
		this.setText( null );
		this.setVisible( false );
	}

	public void doCancel(ActionEvent ae) {
		// user hit Cancel, so do not apply anything
		this.setVisible(false);
	}

	/**
	 * Lets one window feed different text areas; the master in place when OK is pressed receives
	 * the text.
	 */
	public void SetMaster(OTTextArea master) {
		this.master = master;
	}

	public String getText() {
		return this.jta.getText();
	}

	public void setText(String text) {
		this.jta.setText(text);
	}

	public void setPreferredSize(int w, int h) {
		this.jsp.setPreferredSize(new Dimension(w, h));
	}

	public void scrollToTop() {
		this.jta.setCaretPosition(0);
	}

	public void scrollToBottom() {
		// Puts the caret at the index of the last character, which makes the scroll pane show the
		// end of the text.
		this.jta.setCaretPosition(this.jta.getText().length() - 1);
	}

}

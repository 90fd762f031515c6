package alma.obsprep.guiutil.mvc.widgets;

import alma.obsprep.guiutil.ScrollWhenFocusedPane;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * 
 * OTBasicTextArea groups a text area and provides methods to add and retrieve
 * text from the underlying JTextArea.
 */

public class OTBasicTextArea extends JPanel implements ActionListener {

	private static final long serialVersionUID = -7442106344194799536L;

	// Bean properties
    // 'EditorUpdate' is fired when any method that sets text is called
    // with last argument set to true
    public static final String EDIT = "EditorUpdate";


    protected JTextArea jta = null;
    protected JScrollPane jsp = null;

    /**
     * Constructor.
     */
    public OTBasicTextArea() {
        this("",false, "");
    }
    
    public OTBasicTextArea(boolean wordWrap, String tooltip) {
        this("", wordWrap, tooltip);
    }
    
    public OTBasicTextArea(String txt, boolean wordWrap, String tooltip) {
        super();
        setFocusCycleRoot(true);

        FocusListener textFocusListener = new FocusListener() {
            public void focusLost(FocusEvent f) {
                // Leaving the area commits the edited text and fires EditorUpdate, but only while
                // the area is editable.
                if ( jta.isEditable() )
                    setText(getText(),true);
            }
            public void focusGained(FocusEvent f) {
            }
        };
        
        jta = new JTextArea(txt);
        jta.setToolTipText(tooltip);
        jta.addFocusListener(textFocusListener);
        jta.setFont(new Font("Courier", Font.PLAIN, 14));

        jsp = new ScrollWhenFocusedPane(jta);
        jsp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        if ( wordWrap ) {
            jsp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            jta.setLineWrap(true);
            jta.setWrapStyleWord(true);
        }
        else
            jsp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        jsp.setPreferredSize(new Dimension(100, 100));
        jsp.setOpaque(true);

        this.setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
        this.add(jsp);
    }
    
    
    /**
     * Make editing enabled
     */
    protected synchronized void enableInlineEditing() {

        jta.setEditable(true);
        jta.setForeground(Color.BLACK);
        scrollToBottom();
        jta.requestFocus();
    }
    
    /**
     * Make editing disabled
     */
    protected synchronized void disableInlineEditing() {
        // Apply the changes before disabling editing.
        setText(getText(),true);
        jta.setEditable(false);
        jta.setForeground(Color.GRAY);
    }

    // Get methods

    public JTextArea getJTextArea() { return jta; }

    public String getText() { return jta.getText(); }

    // Other methods

    public void scrollToTop() {
        jta.setCaretPosition(0);
    }

    public void scrollToBottom() {
        jta.setCaretPosition(jta.getText().length());
    }

    /**
     * Sets text for display in the text area. Passing true
     * as fireEditorUpdate (false for the one-argument method)
     * will fire an 'EditorUpdate' event.
     */
    public void setText(String txt) {
        setText(txt, false);
    }
    public void setText(String txt, boolean fireEditorUpdate) {
        // The caret moves to 0 before the text is replaced, so the view shows the start of the new
        // text.
        scrollToTop();
        jta.setText(txt);
        if ( fireEditorUpdate )
            firePropertyChange(EDIT, txt, null);
    }

    public void commitText() { setText(getText(), true); }

    public void setEnabled(boolean enabled) {
        // Disabling also makes the area read-only, which suppresses the commit on focus loss.
        jta.setEditable(enabled);
        super.setEnabled(enabled);
    }

    // Set preferred size for the visible part of the text part
    public void setPreferredSize(int width, int height) {
        jsp.setPreferredSize(new Dimension(width, height));
    }

    
    public void actionPerformed(ActionEvent e) {
        
    }
    
    /**
     * Test code
     */
    public static void main(String args[])
    {
        String line = "01234567890123456789012345678901234567890123456789012345678901234567890123456789" + "\n";
        String text = line +
                "0         1         2         3         4         5         6         7         ";

        OTBasicTextArea ta = new OTBasicTextArea();
        ta.setText(text);
        ta.setPreferredSize(250,100);

        JFrame frame = new JFrame("Test of OTTextArea");
        frame.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
        frame.setContentPane(ta);
        frame.pack();
        frame.setVisible(true);
    }

}

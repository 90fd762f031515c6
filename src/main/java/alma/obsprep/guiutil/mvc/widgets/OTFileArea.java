package alma.obsprep.guiutil.mvc.widgets;

import alma.obsprep.util.GUIUtilities;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;

/**
 * The OTFileArea shows the contents of a file in a read-only JTextArea,
 * with a JButton above it.  Clicking on the JButton brings up
 * the OTEphemerisWindow, which lets the user load an ephemeris file
 * into the text area.
 */
public class OTFileArea extends JPanel implements ActionListener {

	/*
	 *  Variables
	 */
	private String text = null;
	public static final String LOADVIEW = "Load Ephemeris";
	
	/** the text area where the scrolls will actually appear */
	protected JTextArea jta = null;
	/** the scroll pane */
	protected JScrollPane jsp = null;
	/** the button to pop up the external window */
	protected JButton pop ;
	protected JLabel filename;
	/** the single external window */
	private static OTEphemerisWindow bigbrother ;
	/** component divisions */
	protected Box buttons;
	
	/*
	 * Constructors
	 */
	public OTFileArea()
	{
		this( "" );
	}
	
	public OTFileArea( String text )
	{
		super();
		// Makes the area its own focus cycle root, so focus traversal stays inside this panel.
		this.setFocusCycleRoot( true );
		this.pop = new JButton( LOADVIEW );
		this.pop.addActionListener( this );
		this.pop.setToolTipText( "Load ephemeris" );
		this.filename = new JLabel( "" );
		this.buttons = Box.createVerticalBox();
		this.buttons.add( Box.createVerticalStrut( 5 ) );
		this.buttons.add( pop );
		this.buttons.add( Box.createVerticalStrut( 5 ) );
		this.jta = new JTextArea( text );
		this.jta.setEditable( false );
		// A monospaced font keeps ephemeris columns aligned.
		this.jta.setFont( new Font( "Courier", Font.PLAIN, 12 ) );
		this.jsp = new JScrollPane( this.jta );
		this.jsp.setVerticalScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED );
		this.jsp.setHorizontalScrollBarPolicy( ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED );
		this.jsp.setPreferredSize( new Dimension( 800, 100 ) );
		this.jsp.setOpaque( true );
		this.setLayout( new BoxLayout( this, BoxLayout.Y_AXIS ) );
		this.add( buttons );
		this.add( jsp );
	}

	/**
	 * Shows or hides the load button.
	 */
	public void setScriptEditingVisible( boolean mode )
	{
		this.pop.setVisible( mode );
	}

	public void actionPerformed( ActionEvent ae )
	{
		if ( bigbrother == null )
		{
			// Only the first click creates the window; later clicks reuse it with this area as the
			// master.
			bigbrother = new OTEphemerisWindow( "Import Ephemeris", this );
		}
		else
		{
			bigbrother.SetMaster( this );
		}
		try 
		{
			bigbrother.getEphemerisFromUser();
		}
		catch ( IOException e )
		{
			GUIUtilities.warning( null, "Unable to read in ephemeris " + e.getMessage() );
		}
	}
	
	/**
	 * Returns the text inside the text area.
	 */
	public String getText()
	{
		return this.jta.getText();
	}

	public void scrollToTop()
	{
		// Moving the caret to 0 makes the scroll pane show the start of the text.
		this.jta.setCaretPosition( 0 );
	}

	public void scrollToBottom()
	{
		this.jta.setCaretPosition( this.jta.getText().length() - 1 );
	}

	public void setText( String text )
	{
		// Programmatic updates pass false, so no LOADVIEW event is fired.
		this.setText( text, false );
	}
	
	public void setFilename( String _filename) {
		this.filename.setText(_filename);
	}

	public void setText( String text, boolean isSelection )
	{
		this.jta.setText( text );
		this.scrollToTop();
		if ( isSelection ) 
		{
			// The old value carries the new text and the new value is null, so the event is never
			// suppressed as unchanged; listeners must read the text from getOldValue or getText.
			this.firePropertyChange( LOADVIEW, text, (String )null );
		}
	}
	
	public void setPreferredSize( int w, int h )
	{
		// Sizes the scroll pane only; this overloads, and does not replace,
		// Component.setPreferredSize(Dimension).
		this.jsp.setPreferredSize( new Dimension( w, h ));
	}
	
	
	/* 
	 * Simple manual test.
	 */ 
	public static void main( String[] argv )
	{
		// An 80-column ruler line followed by markers every 10 columns, for checking width and
		// horizontal scrolling by eye.
		String horer = "01234567890123456789012345678901234567890123456789012345678901234567890123456789"  + "\n" ;
		String text = horer + "0         1         2         3         4         5         6         7         " ;

		OTFileArea ta = new OTFileArea();
		ta.setText( text );
		ta.setPreferredSize( 580, 100 );

		JFrame mainwindow = new JFrame("Test of OTFileArea");

		mainwindow.setDefaultCloseOperation( WindowConstants.EXIT_ON_CLOSE );
		mainwindow.setContentPane( ta );
		mainwindow.pack();
		mainwindow.setVisible( true );

	}
}

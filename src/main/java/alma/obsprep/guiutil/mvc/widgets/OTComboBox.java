package alma.obsprep.guiutil.mvc.widgets;

import alma.obsprep.ot.gui.resources.Icons;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The OTComboBox is implemented like a JComboBox, but is paired with an invalid mark
 * that can be toggled on and off as desired.  This GUI component can be used for forced
 * or warning validation similar to the tab colors but by displaying an icon that
 * users should know means "relevant data related to the field missing or incorrect
 * in some way."
 */
public class OTComboBox extends JPanel {

	private static final long serialVersionUID = 6438868974008688268L;

	private transient JComboBox combobox;
	private transient JLabel label;
	private static transient Icon invalid = null;

	/*
	 * Constructors
	 */
	public OTComboBox( Object[] items )
	{
		super( new BorderLayout() );
		combobox = new JComboBox( items );
		setup();
	}
	
	public OTComboBox( Vector<?> items )
	{
		super( new BorderLayout() );
		combobox = new JComboBox( items );
		setup();
	}
	
	private void setup()
	{
		// One icon is loaded on first use and shared by all instances.
		if ( invalid == null ) invalid = Icons.getIcon("cb-invalid.gif");
		
		label = new JLabel();
		label.setIcon( (Icon )null );
		// The label reserves the icon's size even when empty, so toggling validity does not shift
		// the layout.
		label.setPreferredSize( new Dimension( invalid.getIconWidth(), invalid.getIconHeight() ) );
		Box b = Box.createHorizontalBox();
		b.add( combobox );
		b.add( label );
		b.add( Box.createHorizontalGlue() );
		add( b );
	}
	
	/*
	 * Methods
	 */
	
	@Override 
	public void setToolTipText( String t )
	{
		super.setToolTipText( t );
		// combobox and label are still null until the constructor has built them.
		if ( combobox != null ) combobox.setToolTipText( t );
		if ( label != null ) label.setToolTipText( t );
	}
	
	/**
	 * Sets valid or invalid (hides or shows the invalid marker next to the combobox).
	 */
	public void setValid( boolean validity )
	{
		if ( validity )
		{
			label.setIcon( (Icon )null );
		}
		else
		{
			label.setIcon( invalid  );
		}
	}

	/**
	 * Get the number of items in the combobox.  This is a delegate method!
	 */
	public int getItemCount()
	{
		return combobox.getItemCount();
	}

	/**
	 * Listens for selection events on the combobox content portion.  
	 * This is a delegate method.
	 */
	public void addActionListener( ActionListener abuttonlistener )
	{
		combobox.addActionListener( abuttonlistener );
	}

	/**
	 * Sets the selected item for the combobox.  This is a delegate method.
	 */
	public void setSelectedItem( Object object )
	{
		combobox.setSelectedItem( object ); 
	}

	/**
	 * Gets the selected item for the combobox.  This is a delegate method.
	 */
	public Object getSelectedItem( )
	{
		return combobox.getSelectedItem();
	}

	/**
	 * Delegate method.
	 */
	public void removeActionListener( ActionListener abuttonlistener )
	{
		combobox.removeActionListener( abuttonlistener );
	}

	/**
	 * Delegate method.
	 */
	public Object getItemAt( int index )
	{
		return combobox.getItemAt( index );
	}
	
	/**
	 * Enables and disables the combobox.
	 */
	public void setEnabled( boolean v )
	{
		// Only the combobox is enabled or disabled; the panel and marker label are left alone.
		combobox.setEnabled( v );
	}
	
	/**
	 * Updates the options for a combobox.  An efficient method
	 * for setting a collection of options.
	 * 
	 * @param options an ArrayList of items to put into the combobox
	 * (required)
	 */
	public void updateOptions( ArrayList<String> options )
	{
		// A fresh model replaces the old items and selection; DefaultComboBoxModel selects the
		// first element added, and an empty list leaves nothing selected. A null list throws on
		// iteration.
		DefaultComboBoxModel cbmod = new DefaultComboBoxModel();
		for( Object o : options )
		{
			cbmod.addElement( o );
		}
		combobox.setModel( cbmod );
	}

    public List<JComponent> getMinorEditAffectedComponents() {
        // Returns a fixed-size list; elements cannot be added or removed.
        return Arrays.asList(label, combobox);
    }
}

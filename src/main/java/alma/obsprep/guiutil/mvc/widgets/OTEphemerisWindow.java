/*
 * Lets the user pick an ephemeris file, reads the whole file into memory, checks that
 * OTHorizonParser can parse it, and only then copies the raw text into the owning OTFileArea. The
 * constructor rejects a null title or master, and the master is both the dialog parent and the
 * target of the text. OTFileArea keeps one shared instance and calls SetMaster before each use, so
 * the target can change between calls. A missing file, an unreadable file or a parse failure shows
 * an error dialog and leaves the area unchanged.
 */
package alma.obsprep.guiutil.mvc.widgets;

import alma.common.horizonsparser.HorizonParser;
import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.ot.gui.toplevel.GuiFactory;
import alma.obsprep.util.GUIUtilities;
import alma.obsprep.util.OTHorizonParser;
import alma.obsprep.util.OTLoggerAdapter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.JFileChooser;

public class OTEphemerisWindow {

    private JFileChooser fileChooser;
    private OTFileArea master = null;


    public OTEphemerisWindow( String title, OTFileArea master )
    {
        // Checked up front so that a null fails when the window is built, not later when the
        // dialog opens.
        if ( master == null )
        {
                throw new NullPointerException( "Illegal argument. The argument cannot be null: master" );
        }
        if ( title == null )
        {
                throw new NullPointerException( "Illegal argument. The argument cannot be null: title" );
        }
        this.master = master;

        // The chooser comes from the shared GuiFactory under the "ephemeris" key; only its title
        // is set here.
        this.fileChooser = GuiFactory.getFactory().giveFileChooser("ephemeris");
        this.fileChooser.setDialogTitle( title );
    }

    public void getEphemerisFromUser( ) throws IOException
    {
        assert fileChooser != null;

        int retval = fileChooser.showOpenDialog(master);
        
        // Cancel, close or a chooser error all return without touching the area.
        if ( retval != JFileChooser.APPROVE_OPTION )
        {
            return;
        }
        
        File fin = fileChooser.getSelectedFile();
        Log.Logger fLogger = Log.logger(OTEphemerisWindow.class);
        fLogger.fine("Loading ephemeris file : " + fin.getName());
        BufferedReader in = null;
        try 
        {
            in = new BufferedReader( new FileReader (fin ) );
        } 
        catch (FileNotFoundException e1) 
        {
            GUIUtilities.error( null, "File not found : " + e1.getMessage() );
            return;
        }

        String aline;
        StringBuffer allines = new StringBuffer();
        
        // Reads line by line and appends '\n' after each line, so the text handed on always uses
        // newline line endings; a read error shows a message and returns.
        while( true )
        {
            try 
            {
                aline =  in.readLine();
            } 
            catch (IOException e) 
            {
                GUIUtilities.error( null, "Unable to read file : " + e.getMessage() );
                return;
            }
            if ( aline == null ) break;
            allines.append( aline );
            allines.append( '\n' );
    
        }
        
        String content = allines.toString();
        OTHorizonParser p = null;

        // Parsing only validates the content: p is not used afterwards, and the raw text, not
        // parsed data, goes into the area.
        try
        {
            Log.Logger tempLogger = Log.logger(this);
            OTLoggerAdapter theLogger = new OTLoggerAdapter(tempLogger, getClass().getName(),null);
            p = new OTHorizonParser(theLogger, content );
            p.parseEphemeris();
        }
        catch (HorizonParser.UnableToParseEphemerisDataException e)
        {
            GUIUtilities.error( null, "Unable to parse ephemeris file: " + e.getMessage() );
            in.close();
            return;
        }
        catch (NullPointerException e)
        {
            GUIUtilities.error( null, "Unable to parse ephemeris file: " + e.getMessage() );
            in.close();
            return;
        }
        catch (IOException e)
        {
            GUIUtilities.error( null, "Unable to parse ephemeris file: " + e.getMessage() );
            in.close();
            return;
        }

        assert p != null;
        in.close();
        // Passing true makes OTFileArea fire its LOADVIEW property change, so listeners learn that
        // the user loaded a file.
        master.setText( allines.toString(), true );
    }

    /**
     * Changes both the target area and the dialog parent for later calls to getEphemerisFromUser.
     */
    public void SetMaster( OTFileArea newmaster )
    {
            this.master = newmaster;
    }
    
}

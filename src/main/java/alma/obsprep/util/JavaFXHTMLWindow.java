/*
 * Shows an HTML string or URL content in an application-modal Swing dialog rendered by the Flying
 * Saucer XHTMLPanel, with a Close button along the bottom. The URL overload reads the text and
 * passes it to the string overload, which builds the dialog frame at once and defers creating the
 * panel, loading the document and showing the dialog to the event dispatch thread. Two private
 * setup methods attach a document listener and a user agent with an image loader to each new
 * panel. The listener manages the cursor, copies the document title into the dialog and swaps in
 * an error page on layout or render failure.
 */
package alma.obsprep.util;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.ot.gui.toplevel.GuiFactory;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URL;
import java.nio.charset.Charset;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import org.xhtmlrenderer.event.DefaultDocumentListener;
import org.xhtmlrenderer.extend.UserAgentCallback;
import org.xhtmlrenderer.resource.XMLResource;
import org.xhtmlrenderer.simple.FSScrollPane;
import org.xhtmlrenderer.simple.XHTMLPanel;
import org.xhtmlrenderer.swing.DelegatingUserAgent;
import org.xhtmlrenderer.swing.ImageResourceLoader;
import org.xhtmlrenderer.swing.SwingReplacedElementFactory;
import org.xhtmlrenderer.util.GeneralUtil;

/**
 * Creates an html rendering - modal - window, using the flying saucer library
 * The FSScrollPanel is the scroll pane for the html document, which is embedded in
 * the JDialog
 */
public class JavaFXHTMLWindow
{
    private String uri;
    private XHTMLPanel xhtmlPanel;
    private UserAgentCallback uac;
    private JDialog dialogWindow;


    /**
     * Returns the dialog before its HTML panel exists: the panel is added and the dialog shown
     * later on the event queue, so a caller must not expect the content pane to hold the document
     * yet.
     */
    public JDialog buildHTMLWindow (String html, String title, int width, int height)
    {
        dialogWindow = new JDialog();
        dialogWindow.setTitle( title);
        dialogWindow.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);

        dialogWindow.setDefaultCloseOperation( WindowConstants.DISPOSE_ON_CLOSE);
        dialogWindow.setSize(width, height);

        // The factory's parent frame is used only to position the dialog relative to it.
        JFrame parent = GuiFactory.getFactory().getParentWindow();
        dialogWindow.setLocationRelativeTo( parent);

        Container contentPane = dialogWindow.getContentPane();
        contentPane.setLayout(new BorderLayout());
        JButton clone = new JButton( "Close");
        // Hiding and then disposing mirrors DISPOSE_ON_CLOSE, so the Close button and the window's
        // close control both release the dialog.
        clone.addActionListener( event -> 
        {
            dialogWindow.setVisible( false);
            dialogWindow.dispose();
        });

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BorderLayout());
        buttonPanel.add( clone, BorderLayout.PAGE_END);
        contentPane.add( buttonPanel, BorderLayout.PAGE_END);
        
        EventQueue.invokeLater(() -> 
        {
            // Assigning the fields here means xhtmlPanel and uac stay null until this queued task
            // runs.
            xhtmlPanel = new XHTMLPanel();
            xhtmlPanel.getSharedContext().getTextRenderer().setSmoothingThreshold(0);
            setupDocumentListener( xhtmlPanel);
            setupUserAgentCallback( xhtmlPanel);      

            try
            {
                // The string is encoded as UTF-8 bytes for the renderer, and no base URL is
                // passed.
                ByteArrayInputStream doc = new ByteArrayInputStream( html.getBytes( Charset.forName( "UTF-8" )));
                xhtmlPanel.setDocument(doc, null);
            } 
            catch (Exception e)
            {
                // A failed parse is only logged; the dialog is still added, sized and shown.
                Log.logger( JavaFXHTMLWindow.class).warning( "Unable to render XML: "+e.getMessage());
            }
            
            // With no constraint, BorderLayout puts the scroll pane in the center, above the
            // button panel.
            contentPane.add(new FSScrollPane(xhtmlPanel));
            
            dialogWindow.pack();
            dialogWindow.setSize(1024, 768);
            // Because the dialog is application-modal, this call blocks inside the queued task
            // until the dialog is closed.
            dialogWindow.setVisible( true);
        });
        return dialogWindow;
    }

    /**
     * 
     * @param url
     * @param title
     * @param width
     * @param height
     * @throws IOException 
     */
    public JDialog buildHTMLWindow (URL url, String title, int width, int height) throws IOException
    {
        // InputStreamReader without a charset decodes with the platform default, unlike the UTF-8
        // encoding used for rendering.
        BufferedReader in = new BufferedReader( new InputStreamReader( url.openStream()));
        StringBuffer sbuf = new StringBuffer();
        String val;
        // readLine drops line terminators, so a newline is appended after each line, e.g. "a" and
        // "b" become "a\nb\n". Decoding uses the platform default charset.
        while((val = in.readLine())!= null)
        {
            sbuf.append(val).append('\n');
        }        
        in.close();
        return buildHTMLWindow( sbuf.toString(), title, width, height);
    }

    /**
     * Sets up the user agent callback and the image loading for the panel.
     */
    private void setupUserAgentCallback (XHTMLPanel panel)
    {
        uac = new DelegatingUserAgent();

        ImageResourceLoader irl = new ImageResourceLoader();
        // Registering the panel as repaint listener lets it redraw when images finish loading.
        irl.setRepaintListener( panel);
        ((DelegatingUserAgent)uac).setImageResourceLoader( irl);

        panel.getSharedContext().setUserAgentCallback(uac);
        // The replaced-element factory shares the same image loader, so images in the document go
        // through the loader configured above.
        SwingReplacedElementFactory sref = new SwingReplacedElementFactory( panel, irl);

        panel.getSharedContext().setReplacedElementFactory( sref);
    }    

    /**
     * Receives notification when a document begins, loads and renders, then sets 
     * the cursor to whatever is appropriate.
     * On layout or render errors an error document is shown instead.
     */
    private void setupDocumentListener (XHTMLPanel panel)
    {
        panel.addDocumentListener(new DefaultDocumentListener()
        {
            @Override
            public void documentStarted()
            {
                panel.setCursor( new Cursor( Cursor.WAIT_CURSOR));
                super.documentStarted();
            }


            @Override
            public void documentLoaded()
            {
                panel.setCursor( new Cursor( Cursor.DEFAULT_CURSOR));
                // Once loaded, the document's own title replaces the title passed to
                // buildHTMLWindow.
                dialogWindow.setTitle( panel.getDocumentTitle());
            }


            @Override
            public void onLayoutException(Throwable t) {
                panel.setCursor( new Cursor( Cursor.DEFAULT_CURSOR));
                // The error page is loaded into the same panel, so the listener may be notified
                // again for that document.
                panel.setDocument( getErrorDocument( "can't layout: " + t.getMessage()).getDocument());
            }
            @Override
            public void onRenderException(Throwable t) {
                panel.setCursor( new Cursor( Cursor.DEFAULT_CURSOR));
                panel.setDocument( getErrorDocument( "can't render: " + t.getMessage()).getDocument());
            }
        });
    }

    private  XMLResource getErrorDocument( String exceptionName)
    {
        // The reason text is inserted as is, while the uri field is passed through
        // GeneralUtil.escapeHTML.
        String html = "<html>"
                + "<h1>Document not found</h1>"
                + "<p>Could not load URI <pre>" + GeneralUtil.escapeHTML( uri ) + "</pre>, because: " + exceptionName  + "</p>"
                + "</html>";
        return XMLResource.load(new StringReader( html));
    }
}

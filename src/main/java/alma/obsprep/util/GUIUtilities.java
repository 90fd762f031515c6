package alma.obsprep.util;

import alma.obsprep.obstooluserprefs.DialogSettings;
import alma.obsprep.ot.gui.toplevel.DialogId;
import alma.obsprep.ot.gui.widgets.LimitableScroller;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Many wrappers for JOptionPane, which are always valid to call
 * even if GUI is not initialized, and have other features.
 * @see #setParentWindow(Window)
 *
 * All methods also accept a DialogId (with null allowed, in which case
 * the shared "(All Others)" id is used). Dialogs can be automatised per id,
 * so a fine-grained id for each specific message lets users suppress
 * exactly that message.
 */
public final class GUIUtilities {
    
    /**
     * Each constant's value is used as a button label and as the preselected option in confirm.
     */
    public static enum DefaultResponse
    {
        YES("Yes"), NO("No");
        
        private String defaultValue;
        
        private DefaultResponse(String value)
        {
            this.defaultValue = value;
        }
        
        public String getDefaultValue()
        {
            return defaultValue;
        }
    }

    private static Map<DialogId, Timer> timerMap = new ConcurrentHashMap<DialogId, Timer>();

     
    private static Window owner = null;

    /**
     * Sets the parent window for the dialogs of this class.
     * @param w
     */
    public static void setParentWindow(Window w) {
        owner = w;
    }

    ///////////////////////////////////////////////////////////////////////////

    public static boolean suppressAllMessageBoxes = false;
    /**
     * The headless property counts as well, so in a headless JVM every non-automatised dialog is
     * logged instead of shown and never opens a window.
     */
    private static boolean isSuppressAllMessageBoxes() {
        return suppressAllMessageBoxes || Boolean.getBoolean("java.awt.headless");
    }

    /**
     * Static methods only
     */
    private GUIUtilities() {}

    
    /**
     * A TreeSet, so DialogId must be comparable; ids that compare equal are stored once.
     */
    private static Set<DialogId> allDialogs = new TreeSet<DialogId>();
    
    //when a dialog is present here, any attempt to open it will use the associated
    // suppression settings. If not present here, a dialog the normal way.
    private static Map<DialogId,DialogSettings> autoDialogs
        = new HashMap<DialogId, DialogSettings>();
    
    /**
     * This is the dialog id used when a dialog is shown with
     * a 'null' id.
     */
    public static DialogId allOthersId = new DialogId("(All Others)");

    static {
        // Relies on allDialogs being initialized above; moving its declaration below this block
        // would cause a NullPointerException here.
        registerDialog(allOthersId);
    }
    
    /**
     * Get the dialog settings object for the id.
     */
    public static DialogSettings dialogSettings(DialogId id) {
        if(id == null)
            throw new IllegalArgumentException("null id not allowed");
        // An unknown id gets a fresh settings object that is not stored; changes to it are lost
        // unless put in autoDialogs.
        DialogSettings ds = autoDialogs.get(id);
        if(ds == null) {
            ds = new DialogSettings();
            ds.setDialogId(id.getId());
            ds.setDescription(id.getDescription());
        }
        return ds;
    }
    
    /**
     * Returns set of dialog ids that are available to
     * ask about.
     */
    public static Set<DialogId> dialogIds() {
        // Returns the live set, not a copy.
        return allDialogs;
    }
    
    /**
     * Adds the id to the set of known dialog ids and returns it.
     */
    public static DialogId registerDialog(DialogId di) {
        allDialogs.add(di);
        return di;
    }
    
    
    /**
     * Register settings for a dialog so that it is no longer shown
     * and the given answer is returned instead.
     * 
     * @param id
     * @param answer one of the JOptionPane.XXX values, e.g. 0 = yes/ok
     */
    public static void automatiseDialog(DialogId id, int answer) {
        // A null id throws IllegalArgumentException from dialogSettings. The answer is later
        // returned by show unchanged, so it must be a value the calling method expects.
        DialogSettings ds = dialogSettings(id);
        ds.setDialogId(id.getId());
        ds.setDescription(id.getDescription());
        ds.setSuppress(true);
        ds.setAutoanswer(answer);
        autoDialogs.put(id, ds);
    }

    /**
     * Removes all settings registered with automatiseDialog.
     */
    public static void clearAutomatisedDialogs() {
        autoDialogs.clear();
    }
    
    
    ///////////////////////////////////////////////////////////////////////////////////

    /**
     * Display the message in a pop-up Dialog box.
     */
    public static void plain(DialogId dialogId, Object message, String title) {
        // Type -1 is 'plain'
        show(dialogId, owner, message, title, JOptionPane.DEFAULT_OPTION,
                JOptionPane.PLAIN_MESSAGE, null, null, null, null);
    }
    
    /**
     * Ask the user a Yes/No question.
     * This method always returns true without 
     * asking the user when confirmations are disabled.
     *
     * @param message The given message will be shown in a pop-up dialog window.
     * @return 'true' if the user selected Yes. 'false' otherwise.
     */
    public static boolean confirm(DialogId dialogId, String message) {
        // Dump Confirmation if disabled
        if (MiscUtils.isConfirmationsDisabled())
            return true;
        return show(dialogId, owner, message, "ALMA OT - Question",
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null,
                null, null, null) == JOptionPane.YES_OPTION;
    }

    /**
     * Ask the user a Yes/No (default Yes or a given) question
     * @param message The given message will be shown in a pop-up dialog window.
     * @param defaultResponse the default selection - this has to be one of the 2 defaultResponses
     * @return true if the user selected Yes
     */
     public static boolean confirm(DialogId dialogId, String message, DefaultResponse defaultResponse) {
         if (defaultResponse == null) {
             throw new NullPointerException("Illegal argument. The argument cannot be null: defaultResponse");
         }
         // Dump Confirmation if disabled
         if (MiscUtils.isConfirmationsDisabled()) {
             return true;
         }
         // The order matters: "Yes" at index 0 makes show return 0, which equals YES_OPTION. The
         // initial value string must equal one of these labels to preselect it.
         String[] options = { DefaultResponse.YES.getDefaultValue(),
                 DefaultResponse.NO.getDefaultValue() };
         return show(dialogId, owner, message, "ALMA OT - Question", JOptionPane.YES_NO_OPTION,
                 JOptionPane.QUESTION_MESSAGE, null, options,
                 defaultResponse.getDefaultValue(), null) == JOptionPane.YES_OPTION;
     }

    /**
     * Present the options given, with default the first option.
     * 
     * @return the index of the chosen option, or JOptionPane.CLOSED on closing
     */
    public static int offer(DialogId dialogId, String message, String... options) {
        // options[0] requires at least one option; an empty list throws
        // ArrayIndexOutOfBoundsException.
        int rc = show(dialogId, owner, message, "ALMA OT - Question",
                JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null,
                options, options[0], null);
        return rc;
    }

    /**
     * The argument is allowed to be an arbitrary object; it is used
     * as the message of the JOptionPane.
     */
    public static void error(DialogId dialogId, Object message) {
        show(dialogId, owner, message, "ALMA OT - Error",
                JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null, null,
                null, null);
    }
    
    public static void error(DialogId dialogId, String message, Throwable error) {
        twoStage(dialogId, message, error, "ALMA OT - Error", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Show an information message.
     */
    public static void info(DialogId dialogId, Object message) {
        show(dialogId, owner, message, "ALMA OT - Information",
                JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null,
                null, null, null);
    }
    
    public static void info(DialogId dialogId, String title, Object message) {
        show(dialogId, owner, message, title,
            JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null,
            null, null, null);          
    }

    public static void info(DialogId dialogId, String title, Object message, Dimension dimension) {
        show(dialogId, owner, message, title,
            JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null,
            null, null, dimension);   
    }

    public static void infoWithDoNotShowAgain(DialogId dialogId, Object message) {
        JCheckBox checkBox = new JCheckBox("Do not show this message again"); 
        Object[] content = new Object[] { 
            message, 
            checkBox, 
        };
        show(dialogId, owner, content, "ALMA OT - Information",
            JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null,
            null, null, null); 
        // Only a ticked box automatises the id with OK_OPTION, so later calls with the same id
        // return silently. A null id is not automatised: its shared id also answers confirms.
        if(checkBox.isSelected() && dialogId != null)
           automatiseDialog(dialogId,JOptionPane.OK_OPTION);
    }
    
    public static void info(DialogId dialogId, String message, Throwable error) {
        twoStage(dialogId, message, error, "ALMA OT - Information", JOptionPane.INFORMATION_MESSAGE);
    }
    
    /**
     * Show a warning message.
     */
    public static void warning(DialogId dialogId, Object message) {
        show(dialogId, owner, message, "ALMA OT - Warning",
                JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, null,
                null, null);
    }
    
    /**
     * Show the warning only if no warning with this id was shown
     * within the last delay seconds.
     */
    public static void warning(DialogId dialogId, Object message, long delaySeconds) {
        if (dialogId == null)
            dialogId = allOthersId;
        boolean warn = startTimer(dialogId, delaySeconds);
        // Without this early return the show below would run while the timer for this id is still
        // active.
        if (warn == false)
            return;
        show(dialogId, owner, message, "ALMA OT - Warning",
            JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, null,
            null, null);
    }
    
    public static void warningWithDoNotShowAgain(DialogId dialogId, Object message) {
        JCheckBox checkBox = new JCheckBox("Do not show this message again"); 
        Object[] content = new Object[] { 
            message, 
            checkBox, 
        };
        show(dialogId, owner, content, "ALMA OT - Warning",
            JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null,
            null, null, null); 
        if(checkBox.isSelected() && dialogId != null)
           automatiseDialog(dialogId,JOptionPane.OK_OPTION);
    }
    
    public static void warning(DialogId dialogId, String message, Throwable error) {
        twoStage(dialogId, message, error, "ALMA OT - Warning", JOptionPane.WARNING_MESSAGE);
    }
    
    /**
     * Builds the dialog in two stages: a short message and user hints first, then a link that
     * appends the stack trace on request.
     */
    private static void twoStage(final DialogId dialogId, String message, final Throwable error, final String title, final int type) {
        final JPanel topPanel = new JPanel(new VerticalFlowLayout(5));
        final JPanel wholePanel = new JPanel(new BorderLayout());
        wholePanel.add(topPanel, BorderLayout.CENTER);
        if (message != null) {
            // A null message adds no label, but the technical report below then prints "null" for
            // it.
            message =  message.trim();
            topPanel.add( new JLabel(message));
        }
        final String theMessage = message;

        topPanel.add(new JSeparator(SwingConstants.HORIZONTAL), "Stretch Width");
        String details = null;
        String suggestion = null;
        // Details and a suggestion appear only for IHelpfulError; other throwables show just the
        // message and the report link.
        if (error instanceof IHelpfulError) {
            details = ((IHelpfulError) error).getUserDetails();
            if (details != null) {
                details = details.trim();
                topPanel.add(textarea(details, 40, 5));
            }
            suggestion = ((IHelpfulError) error).getUserSuggestion();
            if (suggestion != null) {
                suggestion = suggestion.trim();
                topPanel.add(textarea(suggestion, 40, 5));
            }
        }

        topPanel.add(Box.createVerticalStrut(4));

        JLabel wantMore = new JLabel("Technical Error Report ...");
        wantMore.setToolTipText("See technical details, and copy to the log");
        wantMore.setForeground(Color.BLUE);
        wantMore.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        wantMore.setAlignmentY(3.0F);
        final JLabel copyLabel = wantMore;
        topPanel.add(copyLabel);

        final JLabel copiedLabel = new JLabel("Technical Details about this problem were copied to your log");
        topPanel.add(copiedLabel);
        copiedLabel.setVisible(false);

        topPanel.add(Box.createVerticalStrut(2));
        
        // Final copies are needed because the listener below captures them while details and
        // suggestion are reassigned above.
        String temp1 = details;
        String temp2 = suggestion;
        final String myDetails = temp1;
        final String mySuggestion = temp2;
        wantMore.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                String toTheLog = null;
                // A null error leaves the log text null: the report prints "null" and the text
                // area starts empty.
                if (error != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    error.printStackTrace(new PrintStream(baos));
                    toTheLog = "--Stacktrace--\n";
                    toTheLog += baos.toString();
                    if (error instanceof IHelpfulError) {
                        String fd = ((IHelpfulError) error).getTechnicalDetails();
                        if (fd != null) {
                            toTheLog += "\n--Technical Details--\n" + fd;
                        }
                    }
                }
                final String finalLog = toTheLog;
                StringBuilder sb = new StringBuilder();
                sb.append("\n===Technical Error Report initiated by user===");
                sb.append("\n--Message--\n").append(theMessage);
                sb.append("\n--Details--\n").append(myDetails);
                sb.append("\n--Suggestion--\n").append(mySuggestion);
                sb.append('\n').append(finalLog);
                // The report goes to standard output; the label text calls this copying to the
                // log.
                System.out.println(sb.toString());
                JTextArea ta = new JTextArea(finalLog);
                ta.setCaretPosition(0);
                ta.setEditable(false);
                JScrollPane sp2 = new JScrollPane(ta);
                sp2.setPreferredSize(new Dimension(450, 200));
                // The stack trace is added below the existing content, and the window is packed to
                // grow around it.
                wholePanel.add(sp2, BorderLayout.SOUTH);
                // Hiding the link stops another click from adding a second trace panel.
                copyLabel.setVisible(false);
                copiedLabel.setVisible(true);
                wholePanel.validate();
                SwingUtilities.getWindowAncestor(wholePanel).pack();
            }
        });

        // show the dialog
        show(dialogId, owner, wholePanel, title, JOptionPane.DEFAULT_OPTION,
            type, null, null, null, null);

    }
    
    private static JScrollPane textarea(String text, int columns, int rows) {
        JTextArea ta = new JTextArea(text);
        ta.setColumns(columns);
        ta.setLineWrap(true);
        ta.setOpaque(false);
        ta.setEditable(false);
        LimitableScroller sp = new LimitableScroller(ta);
        sp.setBorder(BorderFactory.createEmptyBorder());

        // Caps the visible height at the given rows, e.g. 5 rows of a 16-pixel font = 80 pixels;
        // longer text scrolls.
        sp.setHeightLimit(rows*ta.getFontMetrics(ta.getFont()).getHeight());
        return sp;
    }

    /**
     * Shows a modal JOptionPane dialog, unless the dialog is automatised
     * or all message boxes are suppressed.
     * 
     * @param dialogId
     * @param parent
     * @param content
     * @param title
     * @param optionType
     * @param messageType
     * @param icon
     * @param options
     * @param initialValue
     * @param dimension if not null, the content is shown in a scroll pane of this size
     * @return the index of the chosen option or the chosen JOptionPane value, -1 if closed
     */
    private static int show(DialogId dialogId, Component parent, Object content, String title, int optionType, int messageType, 
            Icon icon, Object[] options, Object initialValue, Dimension dimension) {
        if (dialogId == null)
            dialogId = allOthersId;
        
        DialogSettings ds = dialogSettings(dialogId);
        // Per-id automatisation is checked before global suppression, so an automatised id returns
        // its stored answer even when headless.
        if (ds.getSuppress()) {
            final int rc = ds.getAutoanswer();
            return rc;
        }
      
        if (isSuppressAllMessageBoxes()) {
            String s = String.valueOf(content);
            System.out.println("MESSAGE BOX: '" + title + "' '" + s + "'");
            // -1 is the same value as JOptionPane.CLOSED_OPTION, so callers see a suppressed box
            // as a dialog closed without an answer.
            return -1;
        }

        JOptionPane optionPane0;
        if (dimension != null) {
            // With a dimension the content is cast to String, so any other content type fails here
            // with ClassCastException.
            JLabel label = new JLabel((String)content);
            JScrollPane scrollPane = new JScrollPane(label,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            scrollPane.setPreferredSize(dimension);
            optionPane0 = new JOptionPane(scrollPane, messageType, optionType, icon,
                options, initialValue);
            
        } else {
            optionPane0 = new JOptionPane(content, messageType, optionType, icon,
                options, initialValue);
                 
        }
        
        // Set dialog initialValue
        optionPane0.setInitialValue(initialValue);
        JDialog dialog = optionPane0.createDialog(parent, title);
        
        String s = "";
        switch (messageType) {
        case JOptionPane.PLAIN_MESSAGE :
            s = "Plain";
            break;
        case JOptionPane.ERROR_MESSAGE :
            s = "Error";
            break;
        case JOptionPane.INFORMATION_MESSAGE :
            s = "Info";
            break;
        case JOptionPane.WARNING_MESSAGE :
            s = "Warning";
            break;
        case JOptionPane.QUESTION_MESSAGE :
            s = "Question";
            break;
        default:
        }
        s += "Box";
        // Names the pane after the message type, e.g. "ErrorBox"; an unknown type gives "Box".
        optionPane0.setName(s);
        
        JCheckBox checkBox = null;
            
        optionPane0.selectInitialValue();
        
        // Queued before setVisible, which blocks until the modal dialog closes; the event runs
        // inside the modal loop and raises the already-visible dialog.
        EventQueue.invokeLater(() -> {
            dialog.toFront();
            dialog.repaint();
        });
        
        dialog.setVisible(true);
        // setVisible blocks until the modal dialog closes, so dispose runs only afterwards.
        dialog.dispose();
        
        int ret = -1;
        try {
            Object val = optionPane0.getValue();

            // Closing the window leaves a null value, which maps to -1.
            if (val == null) {
                return ret;
            }

            // Return the value of clicked button 
            if ((options != null)) {
                // With custom options the value is the chosen option object, so its index is
                // returned; -1 if nothing matches.
                for (int loopIndex = 0; loopIndex < options.length; loopIndex++) {
                    if (val.equals(options[loopIndex])) {
                        ret = loopIndex;
                        return ret;
                    }
                }
                return ret;
            }

            // Without custom options the value is the JOptionPane constant itself, e.g. YES_OPTION
            // = 0.
            if (val instanceof Integer) {
                ret = ((Integer) val).intValue();
            }
            return ret;

        } finally {
            if (checkBox != null && checkBox.isSelected()) {
                automatiseDialog(dialogId, ret);
            }
        }
    }
     

    
    /**
     * Starts a timer for the dialog id unless one is already running.
     * @return true if no timer was running for this id.
     */
    synchronized
    private static boolean startTimer(final DialogId dialogId, long delaySeconds) {
        // The first warning for an id starts the timer; later calls return false until the task
        // removes the entry after delaySeconds.
        if (timerMap.containsKey(dialogId) ) {
            return false;
        }
        // One Timer per call; ConcurrentHashMap rejects a null id, so the caller passes a
        // non-null id.
        Timer t = new Timer();
        t.schedule(new TimerTask() {
            @Override
            public void run() {
               timerMap.remove(dialogId);
            } 
        }, delaySeconds*1000 /* millis */);
        timerMap.put(dialogId, t);
        return true;
    }
    
    
    
    
    /////////////////////////////////////////////////////////////////////////////////////
    
    public static void main(String[] a) {
        DialogId id = new DialogId("bla1");
        String details = "Details: water is missing";
        String suggestion = "Suggestion: Add water";
        String techDetails = "Tech Details: the h2o detector reported 0.5% saturation";
        confirm(id, "<html>This is a <br> two-line question</html>");
        Throwable e = new Throwable("This is an error");
        class Err extends Exception implements IHelpfulError {
            
            private final int errorCode;
            private final String userMeaning;
            private final String userSuggestion;
            private final String userDetails;
            private final String technicalDetails;
            
            Err(String message, Throwable e, String umeaning, String usuggest,
                String udetails, String tdetails, int ecode) {
                super(message, e);
                errorCode = ecode;
                userMeaning = umeaning;
                userSuggestion = usuggest;
                userDetails = udetails;
                technicalDetails = tdetails;
            }
            
            @Override
            public int getErrorCode() {
                return errorCode;
            }
                
            @Override
            public String getUserMeaning() {
                return userMeaning;
            }
                
            @Override
            public String getUserSuggestion() {
                return userSuggestion;
            }
                
            @Override
            public String getUserDetails() {
                return userDetails;
            }
                
            @Override
            public String getTechnicalDetails() {
                return technicalDetails;
            }
            
        }
        error(id, "error", new Err("This is error1", null, null, null, null, null, 0));
        error(id, "error + cause", new Err("This is error2", e, null, null, null, null, 0));
        error(id, "error + cause + suggestion", new Err("This is error3", e, null, suggestion, null, null, 0));
        error(id, "error + cause + suggestion + details", new Err("This is error4", e, null, suggestion, details, null, 0));
        error(id, "error + cause + suggestion + details + techinfo"
            , new Err("This is error5", e, null, suggestion, details, techDetails, 0)
        );
        error(id, "error + cause + suggestion + details + techinfo + code"
            , new Err("This is error6", e, null, suggestion, details, techDetails, 1234)
        );
        for (int i = 0; i < 20; i++) {
            details += "\n" + i + " really a lot of details and details and details and details and details and details and details";
        }
        for (int i = 0; i < 20; i++) {
            suggestion += "\n" + i + " a really long suggestion";
        }
        for (int i = 0; i < 20; i++) {
            techDetails += "\n" + i + " really many techdetails";
        }
        error(id, "error + cause + big suggestion"
            , new Err("This is error7", e, null, suggestion, null, null, 0)
        );
        error(id, "error + cause + big suggestion + big details"
            , new Err("This is error8", e, null, suggestion, details, null, 0)
        );
        error(id, "error + cause + big suggestion + big details + big techinfo"
            , new Err("This is error9", e, null, suggestion, details, techDetails, 0)
        );
        
        // Ends the JVM even though AWT threads are still running after the demo dialogs.
        System.exit(0);
    }

    

}

package alma.obsprep.guiutil.mvc.widgets;

import alma.obsprep.util.job.AbstractJob;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIManager;

/**
 * Progress monitor with an indeterminate progress bar, (usually) used to
 * indicate the progress of a {@link SwingWorker}. The dialog
 * <ul>
 * <li>only gets shown when the (asynchronous) job takes longer than a given time
 * <li>notifies the listeners if cancelled.
 * </ul>
 *
 * This is similar to a ProgressMonitor but
 * <ul>
 * <li>progress updating is obsolete, as is estimation of completion time
 * <li>close() can be called arbitrarily, it does nothing when there is no dialog.
 *     close() is called when the job is done, so that the dialog is closed
 *     if it was shown at all.
 * </ul>
 */

public class IndeterminateProgressMonitor implements PropertyChangeListener {

    /** Property fired upon cancel */
    public static final String CANCELLED_PROPERTY_NAME = "IPM_CANCELLED";

    // Option values in dialog
    private final String cancelOption = UIManager.getString("OptionPane.cancelButtonText");
    private final String backgroundOption = "Run in Background";

    // Fields
    private IndeterminateProgressMonitor root;
    private final Dialog.ModalityType modality;

    private AbstractJob job;

    // components
    private JDialog dialog;
    private JOptionPane pane;
    private JProgressBar myBar;
    private JLabel noteLabel;

    private final Component parentComponent;
    private String note;
    private final Object message;


    private int millisToPopup = 1000;

    private final Timer timer = new Timer();
    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);

    /**
     * Creates an IndeterminateProgressMonitor.
     *
     * modality per default {@link Dialog.ModalityType#MODELESS}
     *
     * @param parentComponent the parent Swing component (usually a parent window)
     * @param message the message describing the process
     * @param note further notes describing the process
     */
    public IndeterminateProgressMonitor(Component parentComponent,
    		                            Object message,
    		                            String note) {
        // A null parent makes this a root monitor with its own dialog.
        this(parentComponent, message, note, (IndeterminateProgressMonitor)null,  Dialog.ModalityType.MODELESS);
    }

    /**
     * Creates an IndeterminateProgressMonitor.
     *
     * @param parentComponent the parent Swing component (usually a parent window)
     *  may be null !
     * @param message the message describing the process
     * @param note further notes describing the process
     * @param modality of the dialog
     */
    public IndeterminateProgressMonitor(Component parentComponent,
    									Object message,
    									String note,
    									Dialog.ModalityType modality) {
        this(parentComponent, message, note, (IndeterminateProgressMonitor)null,  modality);
    }

    /**
     * Creates an IndeterminateProgressMonitor that can be used for subtasks.
     *
     * A subtask does not have its own dialog, it shares the dialog of its root.
     * @param parent the parent to use for this IndeterminateProgressMonitor. If parent itself also has a
     *        parent, the parent's root will be used to avoid
     *        having nested subtasks.
     */
    private IndeterminateProgressMonitor(Component parentComponent,
                                         Object message,
                                         String note,
                                         IndeterminateProgressMonitor parent,
                                         Dialog.ModalityType modality) {
        this.parentComponent = parentComponent;
        this.modality = modality;
        this.message = message;
        this.note = note;

        if ( parent !=null ) {
        	// Subtasks always attach to the top-level monitor, so they are never nested more than
        	// one level. The dialog is copied only as it is now, so if the root shows its dialog
        	// later, this monitor does not see it.
        	root = parent.root != null ? parent.root : parent;
            dialog = root.dialog;
        }
    }

    /**
     * Attaches an {@link AbstractJob} which, if it takes longer than {@link #getMillisToPopup()}
     * launches a progress popup dialog.
     * @param parentComponent the parent Swing component (usually a parent window)
     * @param worker the job to watch
     */
    public IndeterminateProgressMonitor(Component parentComponent, AbstractJob worker) {
        this(parentComponent, worker.info.description, "");
        this.job = worker;
        worker.addPropertyChangeListener(this);
    }


    /**
     * Specialised JOptionPane, to overwrite the max number of characters per line
     *
     */
    private class ProgressOptionPane extends JOptionPane {

        ProgressOptionPane(Object messageList, final Object[] options) {
            super(messageList, JOptionPane.PLAIN_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, null);
        }

        public int getMaxCharactersPerLineCount() {
            return 60;
        }

        @Override
        public JDialog createDialog(Component parentComponent, String title) {
            final JDialog dialog = super.createDialog(parentComponent, title);
            dialog.setModalityType(modality);
            dialog.addWindowListener(new WindowAdapter() {
                boolean gotFocus = false;
                public void windowClosing(WindowEvent we)
                {
                    // Closing the window sets the initial value (null here), which matches neither
                    // option, so closing the window alone never fires a cancel.
                    setValue(initialValue);
                }
                public void windowActivated(WindowEvent e) {
                    if ( !gotFocus ) {
                        selectInitialValue();
                        gotFocus = true;
                    }
                }
            });

            addPropertyChangeListener(evt -> {
                    if ( evt.getSource() == ProgressOptionPane.this && (evt.getPropertyName().equals(JOptionPane.VALUE_PROPERTY) || evt.getPropertyName().equals(JOptionPane.INPUT_VALUE_PROPERTY)) ) 
                    {
                        if ( cancelOption.equals(evt.getNewValue()) ) {
                        	// Cancelling stops the popup timer for good, because a java.util.Timer
                        	// cannot be reused once cancelled.
                        	timer.cancel();
                        	dialog.setVisible(false);
                        	dialog.dispose();
                            // Listeners receive the cancel only through this event, since the pane
                            // value changes only on the event thread.
                            pcs.firePropertyChange(CANCELLED_PROPERTY_NAME, false, true);
                        }
                        else if ( backgroundOption.equals(evt.getNewValue()) ) {
                        	dialog.setVisible(false);
                        	dialog.dispose();
                        }
                    }
            });

            return dialog;
        }
    }


    /**
     * Closes the dialog later on the event dispatch thread.
     */
    private void closeLater() {
        javax.swing.SwingUtilities.invokeLater(() -> close());
    }

    /**
     * Close the dialog.
     */
    public void close() {
        // Calling close more than once, or before any popup, only stops the popup timer.
        timer.cancel();
        if ( dialog != null ) {
            dialog.setVisible(false);
            dialog.dispose();
            dialog = null;
            pane = null;
            myBar = null;
        }
    }

    /**
     * Determines if the task has been cancelled.
     *
     * @return true if the task has been canceled, otherwise false.
     */
    public boolean isCancelled() {
        // Before the popup has been shown, the monitor always reports that it is not cancelled.
        if ( pane == null )
            return false;
        Object v = pane.getValue();
        return ((v != null) && (cancelOption.equals(v)));
    }

    /**
     * Gets the job started in the constructor, or null.
     * @return the job to watch or null if none was provided (in the constructor).
     */
    public AbstractJob getJob(){
    	return job;
    }

    /**
     * Sets the number of milliseconds to wait before popping up the dialog.
     *
     * Per default the dialog is opened after 1 second.
     *
     * @param millisToPopup the number of milliseconds to wait before popping up the dialog. Set to Integer.MAX_VALUE to avoid popup
     */
    public void setMillisToPopup(int millisToPopup) {
        this.millisToPopup = millisToPopup;
    }

    /**
     * Gets the number of milliseconds to wait before popping up the dialog.
     */
    public int getMillisToPopup() {
        return this.millisToPopup;
    }

    /**
     * Sets the note of the ProgressMonitor.
     * this method can safely be called, even if there is no dialog shown yet.
     * @param note the note of the ProgressMonitor
     */
    public void setNote(String note) {
        this.note = note;
        if ( this.noteLabel != null )
            this.noteLabel.setText(note);
    }

    /**
     * Gets the note of the ProgressMonitor
     */
    public String getNote() {
        return this.note;
    }


    /** react to the task being started or done */
    public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
        if (propertyChangeEvent.getPropertyName().equals("state")) {
            Object newValue = propertyChangeEvent.getNewValue();
            // The popup is scheduled only if no bar exists yet. The timer runs on its own thread
            // and launchPopup moves to the event thread.
            if (SwingWorker.StateValue.STARTED.equals(newValue) && myBar == null) {
                timer.schedule(new PopupTimerTask(), millisToPopup);
            }
            else if (SwingWorker.StateValue.DONE.equals(newValue)) {
                // Cancelling the timer on DONE stops a popup that has not fired yet. A popup
                // already queued on the event thread can still run after closeLater, and it would
                // then stay open.
                timer.cancel();
                closeLater();
            }
        }
    }

    /** timer task launching the popup once the delay has passed */
    private class PopupTimerTask extends TimerTask {
        public void run() {
            launchPopup();
        }
    }

    /** launches the progress popup window  */
    private void launchPopup() {
        javax.swing.SwingUtilities.invokeLater(() -> {
                myBar = new JProgressBar();
                myBar.setName("ProgressDialog.ProgressBar");
                myBar.setIndeterminate(true);
                noteLabel = new JLabel(note);

                final Object[] content = {message, noteLabel, myBar};
                List<String> opt = new ArrayList<String>();
                opt.add(backgroundOption);
                // The Cancel button is offered only when someone listens for the cancel event,
                // because otherwise cancelling would have no effect.
                if ( pcs.hasListeners(null) ) 
                	opt.add(cancelOption);
                pane = new ProgressOptionPane(content, opt.toArray());
                dialog = pane.createDialog(parentComponent, UIManager.getString("ProgressMonitor.progressText"));
                dialog.setName("ProgressDialog");
                dialog.setVisible(true);
        });
    }


    /**
     * Adds a {@link PropertyChangeListener} to this dialog,
     * allowing to react on the (various) changes (for instance).
     * Currently only the {@link #CANCELLED_PROPERTY_NAME} is fired
     * upon cancelling this dialog.
     * @param listener
     */
    public void addPropertyChangeListener(PropertyChangeListener listener){
    	pcs.addPropertyChangeListener(listener);
    }
    /**
     * Removes the given property listener from this dialog.
     * @param listener
     */
    public void removePropertyChangeListener(PropertyChangeListener listener){
    	pcs.removePropertyChangeListener(listener);
    }

}

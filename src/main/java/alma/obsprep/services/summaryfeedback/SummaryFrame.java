/*
 * Shows a summary in a read-only HTML pane with Print and Close buttons, plus Previous and Next
 * buttons that stay hidden until setShowsNavButtons(true). Each navigation click moves the
 * summary's navigator and then redraws through showPage. showPage also enables each navigation
 * button only where a page lies in that direction.
 */
package alma.obsprep.services.summaryfeedback;

import alma.obsprep.util.GUIUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.print.PrinterException;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

/** Shows a summary, with buttons to print it and, if wanted, to step through its pages. */
public class SummaryFrame extends JFrame {

    private final FeedbackSummary summary;
    private final JEditorPane page = new JEditorPane("text/html", "");
    private final JButton previous = new JButton("Previous");
    private final JButton next = new JButton("Next");

    public SummaryFrame(FeedbackSummary summary) {
        super(summary.getTitle());
        this.summary = summary;
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        page.setEditable(false);
        // These handlers use the navigator without a null check, so the navigation buttons should
        // only be shown for a summary that has one.
        previous.addActionListener(e -> {
            summary.getNavigator().previous();
            showPage();
        });
        next.addActionListener(e -> {
            summary.getNavigator().next();
            showPage();
        });
        JButton print = new JButton("Print");
        print.addActionListener(e -> {
            try {
                page.print();
            } catch (PrinterException ex) {
                // A failed print is reported to the user, and the window stays open.
                GUIUtilities.error(null, "Cannot print the summary", ex);
            }
        });
        JButton close = new JButton("Close");
        close.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(previous);
        buttons.add(next);
        buttons.add(print);
        buttons.add(close);
        getContentPane().add(new JScrollPane(page), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // pack in showPanel uses this size, so the window opens at 700 by 600 pixels.
        setPreferredSize(new Dimension(700, 600));
        setShowsNavButtons(false);
    }

    public void setShowsNavButtons(boolean shows) {
        previous.setVisible(shows);
        next.setVisible(shows);
    }

    /** Shows the window on the summary's page. */
    public void showPanel() {
        // The page is filled before pack so the window appears with its first page. The frame has
        // no owner, so setLocationRelativeTo(null) centres it on screen.
        showPage();
        pack();
        setLocationRelativeTo(getOwner());
        setVisible(true);
    }

    private void showPage() {
        page.setText(summary.getHtml());
        // Moving the caret to the start shows each new page from its top instead of at the old
        // scroll position.
        page.setCaretPosition(0);
        if (summary.getNavigator() != null) {
            previous.setEnabled(summary.getNavigator().hasPrevious());
            next.setEnabled(summary.getNavigator().hasNext());
        }
    }
}

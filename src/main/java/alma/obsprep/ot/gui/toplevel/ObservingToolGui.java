package alma.obsprep.ot.gui.toplevel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowEvent;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.WindowConstants;

/**
 * The main window: the project tree on the left, the editor of the selected node on the right,
 * the problem list below, and the menu bar.
 */
public class ObservingToolGui extends JFrame {

    private final JPanel treeArea = new JPanel(new BorderLayout());
    private final JPanel editorArea = new JPanel(new BorderLayout());
    private final JPanel problemArea = new JPanel(new BorderLayout());

    public static void main(String[] args) throws IOException {
        InitServices.init();
        ObservingToolController.getMyInstance().openMainWindow();
    }

    ObservingToolGui() {
        super("Observing Tool " + InitServices.getUserVersion() + " (" + InitServices.getFullAlmaVersion() + ")");
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

        JMenuBar menuBar = new JMenuBar();
        JMenu file = new JMenu("File");
        JMenuItem exit = new JMenuItem("Exit");
        exit.addActionListener(e -> dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING)));
        file.add(exit);
        menuBar.add(file);
        setJMenuBar(menuBar);

        treeArea.setPreferredSize(new Dimension(300, 500));
        editorArea.setPreferredSize(new Dimension(700, 500));
        problemArea.setPreferredSize(new Dimension(1000, 150));
        JSplitPane top = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treeArea, editorArea);
        JSplitPane all = new JSplitPane(JSplitPane.VERTICAL_SPLIT, top, problemArea);
        all.setResizeWeight(0.8);
        getContentPane().add(all, BorderLayout.CENTER);
        pack();
        setLocationRelativeTo(null);
    }

    /** Holds the project tree. */
    public JPanel getTreeArea() {
        return treeArea;
    }

    /** Holds the editor of the selected node. */
    public JPanel getEditorArea() {
        return editorArea;
    }

    /** Holds the problem list. */
    public JPanel getProblemArea() {
        return problemArea;
    }
}

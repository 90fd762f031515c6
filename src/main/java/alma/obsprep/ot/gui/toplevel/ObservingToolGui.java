/*
 * Builds the main window and routes its menu commands to the single ObservingToolController, which
 * holds the primary project, its file and the problem list. Each change of tree selection runs
 * three listeners: one enables menu items by the type of the selected object, one sends a
 * NODESELECTED event, and one has updateEditor show an editor from EditorFactory, made read-only
 * through EditorDisablerController when the project is past Phase 1. Selecting a problem selects
 * its object's node in the tree. The constructor calls getMyInstance, and openMainWindow creates
 * this window on the event thread.
 */
package alma.obsprep.ot.gui.toplevel;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.PhaseISciencePlanCollection;
import alma.obsprep.bo.obsproject.AbstractScienceGoal;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.MultipageViewException;
import alma.obsprep.guiutil.events.Event;
import alma.obsprep.guiutil.events.EventManager;
import alma.obsprep.guiutil.events.EventTypes;
import alma.obsprep.ot.actions.StoreAction;
import alma.obsprep.ot.actions.SummaryFeedbackAction;
import alma.obsprep.ot.editors.EditorFactory;
import alma.obsprep.ot.editors.sciencegoals.UnableToGenerateProjectTimeSummaryException;
import alma.obsprep.ot.project.ProjectTree;
import alma.obsprep.ot.project.ProjectTreeClipboard;
import alma.obsprep.problems.Problem;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.util.GUIUtilities;
import alma.obsprep.util.JavaFXHTMLWindow;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.WindowConstants;

/**
 * The main window: the project tree on the left, the editor of the selected node on the right,
 * the problem list below, and the menu bar.
 */
public class ObservingToolGui extends JFrame {

    /**
     * Three areas that the split panes at the end of the constructor arrange: tree on the left,
     * editor on the right, problems below.
     */
    private final JPanel treeArea = new JPanel(new BorderLayout());
    private final JPanel editorArea = new JPanel(new BorderLayout());
    private final JPanel problemArea = new JPanel(new BorderLayout());
    private final ProjectTree projectTree = new ProjectTree(false);
    /**
     * These four items are fields so that enableNodeItems can turn them on and off on each
     * selection change.
     */
    private final JMenuItem addScienceGoal = new JMenuItem("Add Science Goal");
    private final JMenuItem addObservatoryGoal = new JMenuItem("Add Calibrator Survey");
    private final JMenuItem remove = new JMenuItem("Remove");
    private final JMenuItem generateSBs = new JMenuItem("Generate SBs");
    private final EditorDisablerController editorDisabler = new EditorDisablerController();
    /**
     * The object whose editor is shown; updateEditor compares it by identity to skip rebuilding.
     */
    private BusinessObject editedObject;
    private Editor editor;
    /**
     * One dialog id shared by the warning and the error of the time estimate.
     */
    private static final DialogId TIME_ESTIMATE_DIALOG = GUIUtilities.registerDialog(new DialogId("Time estimate"));
    private final JMenuItem timeEstimate = new JMenuItem("Time Estimate...");

    public static void main(String[] args) throws IOException {
        // Must run first: the controller's role directory, its user lookup URL and this window's
        // title all read from InitServices.
        InitServices.init();
        ObservingToolController.getMyInstance().openMainWindow();
    }

    ObservingToolGui() {
        super("Observing Tool " + InitServices.getUserVersion() + " (" + InitServices.getFullAlmaVersion() + ")");
        // Exit sends a WINDOW_CLOSING event, so it ends the program the same way as closing the
        // window.
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

        JMenuBar menuBar = new JMenuBar();
        JMenu file = new JMenu("File");
        ObservingToolController controller = ObservingToolController.getMyInstance();
        JMenuItem newProposal = new JMenuItem("New Proposal");
        // The new project becomes the primary project, and setPrimaryProject shows it in the tree
        // and clears the problems.
        newProposal.addActionListener(e -> controller.newProposal());
        file.add(newProposal);
        JMenuItem open = new JMenuItem("Open Project...");
        open.addActionListener(e -> {
            File f = chooseFile(false);
            if (f != null) {
                try {
                    // If the file cannot be read, the controller throws before setPrimaryProject,
                    // so the open project stays and only a message box appears.
                    controller.openProject(f);
                } catch (IOException ex) {
                    JOptionPane.showMessageDialog(this, ex.getMessage(), "Cannot open project", JOptionPane.ERROR_MESSAGE);
                }
            }
        });
        file.add(open);
        JMenuItem save = new JMenuItem("Save Project...");
        save.addActionListener(e -> {
            // With no project open, no file dialog is shown and nothing is saved.
            File f = controller.getPrimaryProject() == null ? null : chooseFile(true);
            if (f != null) {
                try {
                    controller.saveProject(f);
                } catch (IOException ex) {
                    JOptionPane.showMessageDialog(this, ex.getMessage(), "Cannot save project", JOptionPane.ERROR_MESSAGE);
                }
            }
        });
        file.add(save);
        file.add(new JMenuItem(new StoreAction()));
        JMenuItem exit = new JMenuItem("Exit");
        exit.addActionListener(e -> dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING)));
        file.add(exit);
        menuBar.add(file);
        JMenu edit = new JMenu("Edit");
        // The item is enabled only while a PhaseISciencePlanCollection is selected, so this cast
        // holds when the enabled item is used.
        addScienceGoal.addActionListener(e -> controller.addScienceGoal(
                (PhaseISciencePlanCollection) projectTree.getSelectedBusinessObject()));
        edit.add(addScienceGoal);
        addObservatoryGoal.addActionListener(e -> controller.addObservatoryGoal(
                (PhaseISciencePlanCollection) projectTree.getSelectedBusinessObject()));
        edit.add(addObservatoryGoal);
        // Enabled only on an AbstractScienceGoal; the controller then takes the goal's parent as
        // an ObsProposal.
        remove.addActionListener(e -> controller.removeScienceGoal(
                (AbstractScienceGoal) projectTree.getSelectedBusinessObject()));
        edit.add(remove);
        generateSBs.addActionListener(e -> {
            try {
                // A goal whose SBs cannot be made leaves a message box, and the goal keeps its
                // earlier SBs, as setObsUnitSet runs only after generate returns.
                controller.generateSchedBlocks((ScienceGoal) projectTree.getSelectedBusinessObject());
            } catch (WizardSBGenerationException | UnsupportedOperationException ex) {
                JOptionPane.showMessageDialog(this, ex.getMessage(), "Cannot generate SBs", JOptionPane.ERROR_MESSAGE);
            }
        });
        edit.add(generateSBs);
        edit.addSeparator();
        ProjectTreeClipboard clipboard = projectTree.getClipboard();
        edit.add(new JMenuItem(clipboard.cut));
        edit.add(new JMenuItem(clipboard.copy));
        edit.add(new JMenuItem(clipboard.paste));
        menuBar.add(edit);
        JMenu tools = new JMenu("Tools");
        timeEstimate.addActionListener(e -> showTimeEstimate());
        tools.add(timeEstimate);
        JMenuItem validate = new JMenuItem("Validate");
        validate.addActionListener(e -> controller.validateProject());
        tools.add(validate);
        tools.add(new SummaryFeedbackAction().createMenuItem());
        menuBar.add(tools);
        // Run on every selection change, including one to no node; an empty selection disables all
        // four node items.
        projectTree.getTree().addTreeSelectionListener(e -> enableNodeItems());
        projectTree.getTree().addTreeSelectionListener(e -> {
            Object node = projectTree.getTree().getLastSelectedPathComponent();
            if (node != null) {
                EventManager.send(new Event(node, EventTypes.NODESELECTED));
            }
        });
        projectTree.getTree().addTreeSelectionListener(e -> {
            // While a drag and drop is pending, the shown editor is kept.
            if (!projectTree.isDndPending()) {
                try {
                    updateEditor(false);
                } catch (MultipageViewException ex) {
                    editorArea.removeAll();
                    editorArea.repaint();
                }
            }
        });
        // Sets the items for the empty starting selection: null matches no instanceof test, so all
        // four start disabled.
        enableNodeItems();
        setJMenuBar(menuBar);

        treeArea.add(projectTree, BorderLayout.CENTER);
        // Preferred sizes for pack: 300 plus 700 wide on top matches the 1000-wide problem area
        // below.
        treeArea.setPreferredSize(new Dimension(300, 500));
        editorArea.setPreferredSize(new Dimension(700, 500));
        problemArea.setPreferredSize(new Dimension(1000, 150));
        JList<Problem> problemList = new JList<>(controller.getProblems());
        problemList.addListSelectionListener(e -> {
            Problem p = problemList.getSelectedValue();
            // Only the final value of a selection change is followed, and a cleared list selection
            // does nothing.
            if (!e.getValueIsAdjusting() && p != null) {
                projectTree.selectNode(p.getBusinessObject());
            }
        });
        problemArea.add(new JScrollPane(problemList), BorderLayout.CENTER);
        JSplitPane top = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treeArea, editorArea);
        JSplitPane all = new JSplitPane(JSplitPane.VERTICAL_SPLIT, top, problemArea);
        // 80% of any extra height goes to the tree and editor, 20% to the problem list.
        all.setResizeWeight(0.8);
        getContentPane().add(all, BorderLayout.CENTER);
        pack();
        // Null centres the window on the screen.
        setLocationRelativeTo(null);
    }

    /** Holds the problem list. */
    public JPanel getProblemArea() {
        return problemArea;
    }

    /** The project the tree shows, or null. */
    public ObsProject getActiveProject() {
        return projectTree.getProject();
    }

    public ProjectTree getProjectTree() {
        return projectTree;
    }

    /**
     * Shows the editor of the selected node's business object; if force, a new one even if that
     * object is already being edited.
     * @throws MultipageViewException if several nodes are selected
     */
    public void updateEditor(boolean force) throws MultipageViewException {
        // Called from the selection listener, which catches this and empties the editor area.
        if (projectTree.getTree().getSelectionCount() > 1) {
            throw new MultipageViewException("One editor shows one node; " + projectTree.getTree().getSelectionCount() + " are selected");
        }
        BusinessObject bo = projectTree.getSelectedBusinessObject();
        // Reselecting the object already shown keeps its editor unless force asks for a new one.
        if (bo == editedObject && !force) {
            return;
        }
        if (editor != null) {
            // The old editor finishes its user edits before it is dropped.
            editor.finalizeUserEdits();
        }
        editedObject = bo;
        // No selected object leaves the editor area empty.
        editor = bo == null ? null : EditorFactory.createEditor(bo);
        editorArea.removeAll();
        if (editor != null) {
            // Made read-only before it is shown; setReadonly walks all nested components of the
            // editor.
            if (isReadonly(projectTree.getProject())) {
                editorDisabler.setReadonly(editor);
            }
            editorArea.add(new JScrollPane(editor), BorderLayout.CENTER);
        }
        // Needed after removeAll and add so the area lays out and draws its new content.
        editorArea.revalidate();
        editorArea.repaint();
    }

    /** The editor shown, or null. */
    public Editor getEditor() {
        return editor;
    }

    /** The component keeps the given state when the editor is made read-only. */
    public void setEnabledOverride(JComponent component, boolean enabled) {
        editorDisabler.setEnabledOverride(component, enabled);
    }

    /** The states of a project whose proposal has not been submitted yet. */
    public static Collection<String> getPhase1stati() {
        // Only STATUS_NEWPHASE1 counts here, while isReadonly also lets STATUS_PHASE1SUBMITTED
        // through.
        return Collections.singletonList(ObsProject.STATUS_NEWPHASE1);
    }

    /**
     * Whether the program only shows the project: once it is past Phase 1 (neither being prepared
     * nor submitted for review).
     */
    public static boolean isReadonly(ObsProject project) {
        // No project is never read-only; a project is read-only when isProjectWithStatus is false
        // for the two Phase 1 states given.
        return project != null
                && !project.isProjectWithStatus(ObsProject.STATUS_NEWPHASE1, ObsProject.STATUS_PHASE1SUBMITTED);
    }

    /**
     * Whether a value field selects its number when it gets the focus, so that typing replaces
     * it (user property ot.fieldReplace).
     */
    public boolean isFieldReplace() {
        // Boolean.parseBoolean gives true only for "true" in any case; a missing property gives
        // false.
        return Boolean.parseBoolean(InitServices.getPropertyHandler().getProperty("ot.fieldReplace"));
    }

    /** Add Science Goal and Add Calibrator Survey on a science-plan folder, Remove on a goal. */
    private void enableNodeItems() {
        BusinessObject selected = projectTree.getSelectedBusinessObject();
        addScienceGoal.setEnabled(selected instanceof PhaseISciencePlanCollection);
        addObservatoryGoal.setEnabled(selected instanceof PhaseISciencePlanCollection);
        remove.setEnabled(selected instanceof AbstractScienceGoal);
        // Generate SBs needs a ScienceGoal, which its action listener casts to.
        generateSBs.setEnabled(selected instanceof ScienceGoal);
    }

    /**
     * Refreshes the open proposal's feedback and shows the time estimate summary of its science
     * goals in an HTML window.
     */
    private void showTimeEstimate() {
        ObservingToolController controller = ObservingToolController.getMyInstance();
        // Without a project the user gets a warning and no estimate is attempted.
        if (controller.getPrimaryProject() == null) {
            GUIUtilities.warning(TIME_ESTIMATE_DIALOG, "No project is open");
            return;
        }
        try {
            // Feedback is refreshed first, so the summary is built after the proposal's estimates
            // are worked out.
            controller.refreshProposalFeedback();
            new JavaFXHTMLWindow().buildHTMLWindow(controller.getTimeEstimateSummary(), "Time Estimate", 1024, 768);
        } catch (InvalidObsProgramParametersException | UnableToGenerateProjectTimeSummaryException
                | UnknownEntityException | WizardSBGenerationException | IllegalArgumentException ex) {
            // Any of these failures ends in one error box under the time-estimate dialog id, and
            // no window opens.
            GUIUtilities.error(TIME_ESTIMATE_DIALOG, "Cannot estimate the time: " + ex.getMessage());
        }
    }

    /** The file the user chooses to save to or open, or null. */
    private File chooseFile(boolean forSave) {
        // A new chooser on each call, so it opens in its default folder each time.
        JFileChooser chooser = new JFileChooser();
        int answer = forSave ? chooser.showSaveDialog(this) : chooser.showOpenDialog(this);
        // Cancel or an error gives null, and the callers then do nothing.
        return answer == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
    }
}

/*
 * Opens the main window with a new proposal that holds one science goal, then checks the summary
 * menu item for each kind of project tree node. For each node it checks the item's label, whether
 * the item is enabled and visible, and what the opened summary window contains. The helpers find
 * the item by its action class in the menu bar, select a node, click the item, read the editor
 * pane of the visible SummaryFrame and dispose of that frame. All GUI work runs on the Swing
 * thread, and the test is skipped when there is no display.
 */
package alma.obsprep.ot.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.ot.gui.toplevel.ObservingToolController;
import alma.obsprep.ot.gui.toplevel.ObservingToolGui;
import alma.obsprep.ot.project.ProjectTree;
import alma.obsprep.ot.project.ProjectTreeNode;
import alma.obsprep.services.summaryfeedback.SummaryFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;

import javax.swing.JEditorPane;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SummaryFeedbackActionTest {

    private static final ObservingToolController controller = ObservingToolController.getMyInstance();

    @BeforeAll
    static void init() throws Exception {
        InitServices.init();
    }

    private static JMenuItem summaryItem(ObservingToolGui gui) {
        // Every item of every menu is scanned; getItem returns null for separators, hence the null
        // check.
        for (int m = 0; m < gui.getJMenuBar().getMenuCount(); m++) {
            JMenu menu = gui.getJMenuBar().getMenu(m);
            for (int i = 0; i < menu.getItemCount(); i++) {
                if (menu.getItem(i) != null && menu.getItem(i).getAction() instanceof SummaryFeedbackAction) {
                    return menu.getItem(i);
                }
            }
        }
        throw new AssertionError("no summary menu item");
    }

    private static JEditorPane page(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof JEditorPane) {
                return (JEditorPane) child;
            }
            // The search is depth-first, so the first editor pane in component order is returned.
            if (child instanceof Container && page((Container) child) != null) {
                return page((Container) child);
            }
        }
        return null;
    }

    /** Selects the node, runs the summary item and returns the text of the summary window shown. */
    private static String summaryOf(ProjectTree tree, ProjectTreeNode node, JMenuItem item) {
        tree.getTree().setSelectionPath(new TreePath(node.getPath()));
        // Selecting the node must enable the item, and the item's text is used as the failure
        // message.
        assertTrue(item.isEnabled() && item.isVisible(), item.getText());
        // doClick runs the action at once, so the summary frame must already be visible when it
        // returns.
        item.doClick();
        for (Window w : Window.getWindows()) {
            if (w instanceof SummaryFrame && w.isVisible()) {
                String text = page((SummaryFrame) w).getText();
                // Disposing the frame stops later calls from finding an old one among
                // Window.getWindows().
                w.dispose();
                return text;
            }
        }
        throw new AssertionError("no summary window for " + node);
    }

    @Test
    void summariesOfProjectProposalGoalAndGoalFolder() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        controller.openMainWindow();
        // Building the model and clicking both happen on the Swing thread, and the test waits for
        // them to finish.
        SwingUtilities.invokeAndWait(() -> {
            ObservingToolGui gui = controller.getGui();
            ObsProject project = controller.newProposal();
            project.setProjectName("Dust in NGC 253");
            project.getObsProposal().setTitle("Starburst dust");
            ScienceGoal goal = controller.addScienceGoal(project.getObsProposal().getSciencePlan());
            goal.setName("Band 7 continuum");
            ProjectTree tree = gui.getProjectTree();
            JMenuItem item = summaryItem(gui);
            // Nothing is selected yet, so the item starts disabled.
            assertFalse(item.isEnabled());

            // The tree is expected to run root, proposal, goal folder, goal; the root's second
            // child is the program node used at the end.
            ProjectTreeNode root = (ProjectTreeNode) tree.getTree().getModel().getRoot();
            ProjectTreeNode proposal = (ProjectTreeNode) root.getChildAt(0);
            ProjectTreeNode folder = (ProjectTreeNode) proposal.getChildAt(0);
            ProjectTreeNode goalNode = (ProjectTreeNode) folder.getChildAt(0);

            String text = summaryOf(tree, root, item);
            // The label is read after the click, so it reflects the root selection; selecting a
            // goal changes it.
            assertEquals("Show Printable Summary of Proposal and Science Goals", item.getText());
            assertTrue(text.contains("Dust in NGC 253") && text.contains("Starburst dust") && text.contains("Estimated time"), text);
            text = summaryOf(tree, proposal, item);
            assertTrue(text.contains("Starburst dust") && text.contains("Band 7 continuum"), text);
            text = summaryOf(tree, goalNode, item);
            assertEquals("Show Printable Summary of ScienceGoal", item.getText());
            assertTrue(text.contains("Science goal: Band 7 continuum"), text);
            // A folder's summary must include the goals it holds.
            text = summaryOf(tree, folder, item);
            assertTrue(text.contains("Science goal: Band 7 continuum"), text);

            // the program's node has no summary: the item is hidden
            tree.getTree().setSelectionPath(new TreePath(((ProjectTreeNode) root.getChildAt(1)).getPath()));
            // For a node without a summary the item is hidden rather than only disabled.
            assertFalse(item.isVisible());
            gui.dispose();
        });
    }
}

/*
 * Drives the project node's editor through the real main window and checks that the changes reach
 * the project and clear its validation problems. The test creates a proposal, gives it a PI and
 * confirms that name and version are reported missing. It then selects the project's tree node so
 * the GUI shows the ObsProjectEditor, and commits name and version through that editor's text
 * fields. It reuses ProposalEditorTest.find to look up widgets by component name.
 */
package alma.obsprep.ot.editors.obsproject;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.ot.gui.toplevel.ObservingToolController;
import alma.obsprep.ot.project.ProjectTree;
import alma.obsprep.ot.valdef.ProblemListModel;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

class ObsProjectEditorTest {

	/**
	 * One controller instance is shared by every call here, so the proposal, GUI and problem list
	 * belong to the same controller.
	 */
	private static final ObservingToolController controller = ObservingToolController.getMyInstance();

	/**
	 * Runs a fresh validation, then keeps only the problems whose business object is this very
	 * project (identity, not equals), as their toString texts in list order. Problems raised for
	 * the proposal or other nodes are left out.
	 */
	private static List<String> projectProblems(ObsProject project) {
		controller.validateProject();
		List<String> found = new ArrayList<>();
		ProblemListModel problems = controller.getProblems();
		for (int i = 0; i < problems.getSize(); i++) {
			if (problems.getElementAt(i).getBusinessObject() == project) {
				found.add(problems.getElementAt(i).toString());
			}
		}
		return found;
	}

	@Test
	void projectNodeEditsNameAndVersionAndShowsThePi() throws Exception {
		// Skips the test, rather than failing it, where no display is available.
		assumeFalse(GraphicsEnvironment.isHeadless());
		// Services are initialised before the main window is opened.
		InitServices.init();
		controller.openMainWindow();
		// The whole scenario runs on the event thread; a failed assertion there comes back out of
		// invokeAndWait wrapped in an exception, so the test still fails.
		SwingUtilities.invokeAndWait(() -> {
			ObsProject project = controller.newProposal();
			// With the PI already set, only the missing name and version are expected among the
			// project's problems.
			project.setPI("jdoe");
			assertEquals(List.of("ERROR: No Project Name specified", "ERROR: No Project Version specified"),
					projectProblems(project));

			ProjectTree tree = controller.getGui().getProjectTree();
			// Selecting the project's node is what makes the GUI switch its editor to an
			// ObsProjectEditor, so the cast on the next line depends on it.
			tree.getTree().setSelectionPath(new TreePath(tree.findNode(project).getPath()));
			ObsProjectEditor editor = (ObsProjectEditor) controller.getGui().getEditor();
			JTextField pi = ProposalEditorTest.find(editor, "ObsProjectEditor.pi");
			assertEquals("jdoe", pi.getText());
			// The PI is shown here but cannot be typed into.
			assertFalse(pi.isEditable());
			JTextField name = ProposalEditorTest.find(editor, "ObsProjectEditor.name");
			name.setText("Dense gas in M82");
			// postActionEvent fires the field's action listeners as an Enter key would, which is
			// what commits the text; setText alone would leave the project unchanged.
			name.postActionEvent();
			JTextField version = ProposalEditorTest.find(editor, "ObsProjectEditor.version");
			version.setText("1.0");
			version.postActionEvent();

			assertEquals("Dense gas in M82", project.getProjectName());
			// Setting the project name also sets the proposal title to the same text.
			assertEquals("Dense gas in M82", project.getObsProposal().getTitle());
			assertEquals("1.0", project.getVersion());
			// Once both fields are committed, no problems remain for the project.
			assertEquals(List.of(), projectProblems(project));
			controller.getGui().dispose();
		});
	}
}

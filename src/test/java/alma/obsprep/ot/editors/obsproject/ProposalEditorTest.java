/*
 * Exercises the proposal node's editor in the real main window: choosing a PI through the
 * investigator search dialog, editing the title and the proposal type, editing the abstract in a
 * separate text window, and the read-only state of an approved project. The window is opened once
 * for the class and disposed after all tests. Each test starts from a new proposal through
 * newProposalEditor. Dialogs and windows are opened with invokeLater and then found by polling,
 * because the test thread must stay free to drive them. The find methods are package-visible and
 * reused by other editor tests.
 */
package alma.obsprep.ot.editors.obsproject;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproposal.Investigator;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.guiutil.mvc.widgets.OTComboBox;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.ot.gui.toplevel.ObservingToolController;
import alma.obsprep.ot.gui.toplevel.ObservingToolGui;
import alma.obsprep.ot.project.ProjectTree;
import alma.obsprep.util.GUIUtilities;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ProposalEditorTest {

	/**
	 * Shared by all tests, so each new proposal or primary project replaces the one the previous
	 * test left behind.
	 */
	private static final ObservingToolController controller = ObservingToolController.getMyInstance();

	@BeforeAll
	static void openMainWindow() throws Exception {
		// In a class-level setup, a failed assumption skips every test of the class when no
		// display is available.
		assumeFalse(GraphicsEnvironment.isHeadless());
		InitServices.init();
		controller.openMainWindow();
		// Empty invokeAndWait: waits until the events queued while opening the window have run.
		SwingUtilities.invokeAndWait(() -> { });
	}

	@AfterAll
	static void close() throws Exception {
		// Disposes only when the controller has a GUI to dispose.
		if (controller.getGui() != null) {
			SwingUtilities.invokeAndWait(() -> controller.getGui().dispose());
		}
	}

	/**
	 * Looks a component up by its component name; the caller's variable type fixes T.
	 */
	static <T extends Component> T find(Container c, String name) {
		return find(c, child -> name.equals(child.getName()));
	}

	@SuppressWarnings("unchecked")
	static <T extends Component> T find(Container c, Predicate<Component> wanted) {
		for (Component child : c.getComponents()) {
			if (wanted.test(child)) {
				return (T) child;
			}
			if (child instanceof Container) {
				T found = find((Container) child, wanted);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static JButton button(Container c, String text) {
		// Matches buttons by their visible text rather than by component name.
		return find(c, b -> b instanceof JButton && text.equals(((JButton) b).getText()));
	}

	private static Window showing(String name) throws InterruptedException {
		// Polls up to 100 times, 50 ms apart (about 5 seconds), for a showing window whose
		// component name or simple class name equals name; otherwise the test fails with an
		// AssertionError.
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && (name.equals(w.getName()) || w.getClass().getSimpleName().equals(name))) {
					return w;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no window " + name);
	}

	/** New proposal, proposal node selected: its editor. */
	private static ObsProposalEditor newProposalEditor() throws Exception {
		AtomicReference<ObsProposalEditor> editor = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			ObsProject project = controller.newProposal();
			ProjectTree tree = controller.getGui().getProjectTree();
			// The proposal's node, not the project's, is selected, so the GUI shows an
			// ObsProposalEditor.
			tree.getTree().setSelectionPath(new TreePath(tree.findNode(project.getObsProposal()).getPath()));
			editor.set((ObsProposalEditor) controller.getGui().getEditor());
		});
		return editor.get();
	}

	/** Clicks Select PI... and picks the first user found for the text in the search dialog. */
	private static void selectPi(ObsProposalEditor editor, String text) throws Exception {
		// invokeLater rather than invokeAndWait: if the dialog the click opens is modal, the click
		// does not return until it closes, and the test thread must stay free to fill it in.
		SwingUtilities.invokeLater(() -> ((JButton) find(editor, "PiSummaryEditor.setPiButton")).doClick());
		Window dialog = showing("InvestigatorSearchDialog");
		JTable users = find(dialog, "InvestigatorSearchDialog.table");
		SwingUtilities.invokeAndWait(() -> {
			((JTextField) find(dialog, "InvestigatorSearchDialog.searchText")).setText(text);
			((JButton) find(dialog, "InvestigatorSearchDialog.searchButton")).doClick();
		});
		// The search result may arrive later; this waits up to about 5 seconds for a first row. If
		// none arrives, selecting row 0 below throws.
		for (int i = 0; i < 100 && users.getRowCount() == 0; i++) {
			Thread.sleep(50);
		}
		SwingUtilities.invokeAndWait(() -> {
			// The first row found is taken, then OK confirms it.
			users.setRowSelectionInterval(0, 0);
			((JButton) find(dialog, "InvestigatorSearchDialog.okButton")).doClick();
		});
		// Flushes what OK queued so the proposal and editor are updated before the caller checks
		// them.
		SwingUtilities.invokeAndWait(() -> { });
	}

	@Test
	void selectPiFindsAUserAndSetsThePiButNotAnInvestigatorTwice() throws Exception {
		ObsProposalEditor editor = newProposalEditor();
		ObsProject project = controller.getPrimaryProject();

		// A search for "Doe" finds the user whose id is jdoe.
		selectPi(editor, "Doe");
		Investigator pi = project.getObsProposal().getPrincipalInvestigator();
		assertEquals("jdoe", pi.getUserId());
		assertEquals("jdoe", project.getPI());
		assertEquals("Jane Doe (jane.doe@example.org)", ((JTextField) find(editor, "PiSummaryEditor.piSummary")).getText());
		// The chosen PI also appears as the first row of the investigators table.
		assertEquals("Jane Doe", ((JTable) find(editor, "InvestigatorsEditor.table")).getValueAt(0, 1));

		// With message boxes suppressed, the notice about the duplicate investigator is expected
		// on standard output, which is captured into notices here.
		PrintStream out = System.out;
		ByteArrayOutputStream notices = new ByteArrayOutputStream();
		GUIUtilities.suppressAllMessageBoxes = true;
		System.setOut(new PrintStream(notices, true));
		try {
			selectPi(editor, "jane.doe");
		} finally {
			System.setOut(out);
			GUIUtilities.suppressAllMessageBoxes = false;
		}
		// Picking the same user again, this time by email text, leaves the very same PI object in
		// place.
		assertSame(pi, project.getObsProposal().getPrincipalInvestigator());
		assertTrue(notices.toString().contains("already part of your project"), notices.toString());
	}

	@Test
	void titleNamesTheProjectTypeAndAbstractTextWindowAreKept() throws Exception {
		ObsProposalEditor editor = newProposalEditor();
		ObsProposal proposal = controller.getPrimaryProject().getObsProposal();
		SwingUtilities.invokeAndWait(() -> {
			JTextField title = find(editor, "ObsProposalEditor.title");
			title.setText("Dense gas in M82");
			// postActionEvent commits the typed title as Enter would.
			title.postActionEvent();
			OTComboBox type = find(editor, "ObsProposalEditor.type");
			// Choosing the large-program type through the OTComboBox changes the proposal, as the
			// assertion below checks.
			type.setSelectedItem(ObsProposal.PROPOSALTYPE_LARGE);
		});
		assertEquals("Dense gas in M82", proposal.getTitle());
		// The title is also copied into the project name.
		assertEquals("Dense gas in M82", controller.getPrimaryProject().getProjectName());
		assertTrue(proposal.isLargeProgram());

		// invokeLater for the same reason as in selectPi: the click opens a window the test thread
		// must then drive.
		SwingUtilities.invokeLater(() -> button(editor, "Edit in Window...").doClick());
		Window textWindow = showing("OTFileWindow");
		// The text window's first text area gets the abstract, and OK writes it back to the
		// proposal.
		SwingUtilities.invokeAndWait(() -> {
			((JTextArea) find(textWindow, c -> c instanceof JTextArea)).setText("We map HCN and HCO+ across the starburst.");
			button(textWindow, "OK").doClick();
		});
		assertEquals("We map HCN and HCO+ across the starburst.", proposal.getAbstractText());
		// Only this window is disposed here; the main window is disposed after all tests.
		SwingUtilities.invokeAndWait(textWindow::dispose);
	}

	@Test
	void theEditorOfAProjectPastPhase1IsReadOnly() throws Exception {
		ObsProposalEditor editable = newProposalEditor();
		// A new proposal's title is editable, the contrast for the approved project below.
		assertTrue(((JTextField) find(editable, "ObsProposalEditor.title")).isEditable());
		AtomicReference<ObsProposalEditor> editor = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			ObsProject approved = ObsProject.createObsProject();
			// An approved project, made primary, replaces the one the previous line created.
			approved.setStatus(ObsProject.STATUS_APPROVED);
			controller.setPrimaryProject(approved);
			ObservingToolGui gui = controller.getGui();
			ProjectTree tree = gui.getProjectTree();
			tree.getTree().setSelectionPath(new TreePath(tree.findNode(approved.getObsProposal()).getPath()));
			editor.set((ObsProposalEditor) gui.getEditor());
		});
		assertFalse(((JTextField) find(editor.get(), "ObsProposalEditor.title")).isEditable());
		// OTComboBox is searched for the JComboBox inside it, whose enabled state is what is
		// checked.
		assertFalse(((JComboBox<?>) find(find(editor.get(), "ObsProposalEditor.type"), c -> c instanceof JComboBox)).isEnabled());
		// without the role to change the PI of a submitted project
		assertFalse(((JButton) find(editor.get(), "PiSummaryEditor.setPiButton")).isEnabled());
	}
}

/*
 * Checks that the spectral setup page of a science goal edits the goal's own spectral windows. The
 * shared controller builds a proposal with one goal. The test wraps that goal's spectral spec in a
 * model and visual editor, then presses the add and delete buttons of the baseband tabbed editor.
 * It reads the results back from the goal's setup parameters and from project validation, and
 * setupProblems revalidates on every call so each check sees the current state.
 */
package alma.obsprep.ot.editors.schedblock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.ot.gui.toplevel.ObservingToolController;
import alma.obsprep.ot.models.schedblock.SpectralSpecModel;
import alma.obsprep.ot.valdef.ProblemListModel;
import alma.valuetypes.Frequency;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SpectralSetupPageGoalTest {

	/**
	 * A single shared instance, so the current project it holds carries over between tests that
	 * use it.
	 */
	private static final ObservingToolController controller = ObservingToolController.getMyInstance();

	@BeforeAll
	static void init() throws IOException {
		// Services are set up once, before any controller call or editor construction in this
		// class.
		InitServices.init();
	}

	/**
	 * Validates the controller's current project and keeps only the problems whose text holds one
	 * of two spectral-setup phrases, so other problems, such as incomplete targets, cannot change
	 * the counts asserted below.
	 */
	private static List<String> setupProblems() {
		controller.validateProject();
		List<String> found = new ArrayList<>();
		ProblemListModel problems = controller.getProblems();
		for (int i = 0; i < problems.getSize(); i++) {
			String text = problems.getElementAt(i).toString();
			if (text.contains("Unable to validate") || text.contains("Spectral setup is not valid")) {
				found.add(text);
			}
		}
		return found;
	}

	@Test
	void windowsAddedOnTheSpectralSetupPageBecomeTheGoalsScienceWindows() {
		ObsProject project = controller.newProposal();
		ScienceGoal goal = controller.addScienceGoal(project.getObsProposal().getSciencePlan());
		SpectralSetupParameters setup = goal.getSpectralSetupParameters();
		setup.setRepresentativeFrequency(Frequency.createFrequency(230.538, Frequency.UNIT_GHZ));
		SpectralSpecVisualEditor page = new SpectralSpecVisualEditor(new SpectralSpecModel(setup.getSpectralSpec()));
		BaseBandConfigTabbedEditor editor = page.getBaseBandConfigTabbedEditor();
		// With the representative frequency set but no window yet, exactly two matching problems
		// are reported.
		assertEquals(2, setupProblems().size());

		// The first window is centred on the representative frequency (230.538 GHz) with a valid
		// correlator mode, and that clears both problems.
		editor.doClickAddButton();
		assertEquals(1, setup.getScienceSpectralWindowCount());
		ScienceSpectralWindow first = setup.getRepresentativeSpectralWindow();
		assertEquals(230.538, first.getCenterFrequency().getContentInGHz(), 1e-9);
		assertTrue(first.getCorrConfigMode().isValid());
		assertEquals(List.of(), setupProblems());

		editor.doClickAddButton();
		assertEquals(2, setup.getScienceSpectralWindowCount());
		// Selects the second tab (index 1), so delete removes the newer window and the first one
		// stays at position 0.
		editor.setSelectedIndex(1);
		editor.doClickDeleteButton();
		assertSame(first, setup.getScienceSpectralWindow()[0]);
		assertEquals(1, setup.getScienceSpectralWindowCount());
	}
}

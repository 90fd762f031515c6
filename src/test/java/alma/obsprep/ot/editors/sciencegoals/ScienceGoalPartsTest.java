package alma.obsprep.ot.editors.sciencegoals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.ot.editors.misc.ExpertParametersEditor;
import alma.obsprep.ot.editors.schedblock.SpectralSpecVisualEditor;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.ot.gui.toplevel.ObservingToolController;
import alma.obsprep.ot.gui.toplevel.ObservingToolGui;
import alma.obsprep.ot.project.ProjectTree;
import alma.obsprep.ot.project.ProjectTreeNode;

import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ScienceGoalPartsTest {

	@BeforeAll
	static void init() throws IOException {
		InitServices.init();
	}

	@Test
	void selectingAGoalsPartsShowsTheirEditors() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		ObservingToolController controller = ObservingToolController.getMyInstance();
		controller.openMainWindow();
		SwingUtilities.invokeAndWait(() -> {
			ObsProject project = controller.newProposal();
			ScienceGoal sg = controller.addScienceGoal(project.getObsProposal().getSciencePlan());
			Map<BusinessObject, Class<?>> parts = new LinkedHashMap<>();
			parts.put(sg.getTargetParameters(0), TargetParametersEditor.class);
			parts.put(sg.getSpectralSetupParameters(), SpectralSpecVisualEditor.class);
			parts.put(sg.getTechnicalJustificationFolder(), TechnicalJustificationEditor.class);
			parts.put(sg.getExpertParameters(), ExpertParametersEditor.class);
			ObservingToolGui gui = controller.getGui();
			ProjectTree tree = gui.getProjectTree();
			for (Map.Entry<BusinessObject, Class<?>> part : parts.entrySet()) {
				ProjectTreeNode node = tree.findNode(part.getKey());
				assertSame(tree.findNode(sg), node.getParent());
				tree.getTree().setSelectionPath(new TreePath(node.getPath()));
				Editor editor = gui.getEditor();
				assertTrue(part.getValue().isInstance(editor), String.valueOf(editor));
				Object document = part.getKey() == sg.getTechnicalJustificationFolder() ? sg
						: part.getKey() == sg.getSpectralSetupParameters() ? sg.getSpectralSetupParameters().getSpectralSpec()
						: part.getKey();
				assertSame(document, editor.getModel().getDocument());
			}
		});
	}
}

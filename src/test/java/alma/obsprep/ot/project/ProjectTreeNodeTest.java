/*
 * Checks how error flags set on one project-tree node spread to the nodes above it. A project with
 * one science goal is loaded into a ProjectTree, flags are set on the goal's node, and the status
 * of each ancestor and of a sibling branch is read back. Clearing is then tested both from the
 * goal and from the root.
 */
package alma.obsprep.ot.project;

import static org.junit.jupiter.api.Assertions.assertEquals;

import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.util.UnitMapConfigurator;

import org.junit.jupiter.api.Test;

class ProjectTreeNodeTest {

	@Test
	void problemOfAGoalMarksItsAncestorsOnly() {
		// Unit maps are configured before any business object is created, since the project and
		// goal are built right after.
		UnitMapConfigurator.configureUnitMaps();
		ObsProject project = ObsProject.createObsProject();
		ScienceGoal goal = ScienceGoal.createScienceGoal();
		project.getObsProposal().addAbstractScienceGoal(goal);
		ProjectTree tree = new ProjectTree(false);
		tree.setProject(project);

		ProjectTreeNode goalNode = tree.findNode(goal);
		goalNode.setErrorStatus(ProjectTreeNode.HASERROR);
		// A second call adds its flag rather than replacing the first, so the node ends up with
		// both bits set.
		goalNode.setErrorStatus(ProjectTreeNode.HASWARNING);
		assertEquals(ProjectTreeNode.HASERROR | ProjectTreeNode.HASWARNING, goalNode.getErrorStatus());
		// Every ancestor of the goal, up to the project, gets only the CONTAINSPROBLEM flag, not
		// the goal's own bits.
		assertEquals(ProjectTreeNode.CONTAINSPROBLEM, tree.findNode(project.getObsProposal().getSciencePlan()).getErrorStatus());
		assertEquals(ProjectTreeNode.CONTAINSPROBLEM, tree.findNode(project.getObsProposal()).getErrorStatus());
		assertEquals(ProjectTreeNode.CONTAINSPROBLEM, tree.findNode(project).getErrorStatus());
		// The program branch is not on the goal's path and stays unmarked.
		assertEquals(ProjectTreeNode.NOERROR, tree.findNode(project.getObsProgram()).getErrorStatus());

		// clearing a node leaves its ancestors marked; clearing from the root clears all
		goalNode.clearAllErrors();
		assertEquals(ProjectTreeNode.CONTAINSPROBLEM, tree.findNode(project).getErrorStatus());
		tree.findNode(project).clearAllErrors();
		assertEquals(ProjectTreeNode.NOERROR, tree.findNode(project.getObsProposal()).getErrorStatus());
	}
}

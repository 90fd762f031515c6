/*
 * Checks that a ProjectTree built from a project keeps following it as scheduling blocks, member
 * unit sets and observing groups are added and removed. The work runs on the Swing event thread
 * because the tree updates its nodes from model changes. It asserts the order of children under a
 * unit set and which parts of a block get their own nodes.
 */
package alma.obsprep.ot.project.adoption;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.ObservingGroup;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.data.SchedBlockData;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.ot.project.ProjectTree;
import alma.obsprep.ot.project.ProjectTreeNode;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class SchedBlockTreeTest {

    /** The tree follows the model on the Swing event thread. */
    @Test
    void schedBlocksShowUnderTheirObsUnitSetAfterItsMembers() throws Exception {
        // Model support must be set up before SchedBlockData and the other business objects can be
        // created.
        InitServices.initModelSupportClasses();
        // All model changes and tree checks happen inside one invokeAndWait, so the tree updates
        // on the same thread that checks it.
        SwingUtilities.invokeAndWait(SchedBlockTreeTest::addAndRemove);
    }

    private static void addAndRemove() {
        ObsProject project = ObsProject.createObsProject();
        ObsUnitSet plan = project.getObsProgram().getObsPlan();
        SchedBlock opened = SchedBlockData.createSchedBlock();
        // The block is given its observing group before it joins the plan, so the tree is built
        // with the group already in place.
        opened.addObservingGroup(ObservingGroup.createObservingGroup());
        plan.addSchedBlock(opened);
        ProjectTree tree = new ProjectTree(false);
        tree.setProject(project);
        ProjectTreeNode planNode = tree.findNode(plan);
        assertSame(opened, ((ProjectTreeNode) planNode.getChildAt(0)).getUserObject());
        // The block's one child is its observing group.
        assertEquals(1, tree.findNode(opened).getChildCount());

        // Added later: a member set goes first, SBs after it, and the parts of an SB under it,
        // except the hidden ones.
        ObsUnitSet member = ObsUnitSet.createObsUnitSet();
        plan.addObsUnitSet(member);
        SchedBlock added = SchedBlockData.createSchedBlock();
        plan.addSchedBlock(added);
        // The member set added after the first block is still placed first, ahead of every block.
        assertSame(member, ((ProjectTreeNode) planNode.getChildAt(0)).getUserObject());
        assertSame(opened, ((ProjectTreeNode) planNode.getChildAt(1)).getUserObject());
        assertSame(added, ((ProjectTreeNode) planNode.getChildAt(2)).getUserObject());

        ObservingGroup group = ObservingGroup.createObservingGroup();
        group.setName("Calibrators");
        added.addObservingGroup(group);
        ProjectTreeNode groupNode = tree.findNode(group);
        assertSame(tree.findNode(added), groupNode.getParent());
        // The group's text is its position among the block's groups followed by its name.
        assertEquals("Group 1 : Calibrators", group.toString());
        FieldSource source = FieldSource.createFieldSource();
        added.addFieldSource(source);
        // A field source gets no node of its own, and the block's child count stays at one.
        assertNull(tree.findNode(source));
        assertEquals(1, tree.findNode(added).getChildCount());

        added.removeObservingGroup(group);
        // Removing the group from the block also removes its node from the tree.
        assertNull(tree.findNode(group));
    }
}

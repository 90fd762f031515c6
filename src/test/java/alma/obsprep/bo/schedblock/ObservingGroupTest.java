/*
 * Exercises ObservingGroup inside a scheduling block. It covers the links to the block and its
 * ObsUnitSet, ordered targets that are renumbered from 1 as they are added, moved, inserted and
 * deleted, and the default names given to unnamed groups when they join a block. The two helpers
 * flatten the ordered targets into their targets and their indices, so a whole ordering can be
 * checked in one assertion. Only the model support classes are initialised.
 */
package alma.obsprep.bo.schedblock;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.schedblock.data.SchedBlockData;
import alma.obsprep.ot.gui.toplevel.InitServices;

import java.util.Arrays;
import java.util.Optional;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ObservingGroupTest {

    @BeforeAll
    static void init() {
        InitServices.initModelSupportClasses();
    }

    private static Target[] targetsOf(ObservingGroup group) {
        // The result follows the order of getOrderedTarget's array, which all the move and delete
        // assertions rely on.
        return Arrays.stream(group.getOrderedTarget()).map(OrderedTarget::getTarget).toArray(Target[]::new);
    }

    private static int[] indicesOf(ObservingGroup group) {
        return Arrays.stream(group.getOrderedTarget()).mapToInt(OrderedTarget::getIndex).toArray();
    }

    @Test
    void targetsAddedToAGroupAreOrderedMovedAndDeleted() {
        ObsUnitSet ous = ObsUnitSet.createObsUnitSet();
        SchedBlock sb = SchedBlockData.createSchedBlock();
        ous.addSchedBlock(sb);
        ObservingGroup group = ObservingGroup.createObservingGroup();
        // Adding the group to the block is what makes the two back-references checked next
        // resolve.
        sb.addObservingGroup(group);
        assertSame(sb, group.getSchedBlock());
        assertSame(ous, group.getContainingObsUnitSet());

        Target a = Target.createTarget(), b = Target.createTarget(), c = Target.createTarget();
        for (Target t : new Target[] { a, b, c }) {
            // Each target joins the block before an ordered target points at it.
            sb.addTarget(t);
            group.createOrderedTarget().setTarget(t);
        }
        // Indices start at 1, while the row arguments to the move, create and delete calls below
        // start at 0.
        assertArrayEquals(new int[] { 1, 2, 3 }, indicesOf(group));
        assertTrue(group.isTargetInGroup(b));

        // Row 2 (b) moves up, so a, b, c becomes a, c, b.
        group.moveOrderedTargetUpOneRow(2);
        assertArrayEquals(new Target[] { a, c, b }, targetsOf(group));
        // Row 0 (a) moves down, so a, c, b becomes c, a, b.
        group.moveOrderedTargetDownOneRow(0);
        assertArrayEquals(new Target[] { c, a, b }, targetsOf(group));
        // Moving the first up or the last down leaves the order.
        group.moveOrderedTargetUpOneRow(0);
        group.moveOrderedTargetDownOneRow(2);
        assertArrayEquals(new Target[] { c, a, b }, targetsOf(group));
        // Indices follow position rather than staying with a target, so they remain 1 to 3 after
        // the moves.
        assertArrayEquals(new int[] { 1, 2, 3 }, indicesOf(group));

        Target d = Target.createTarget();
        // Inserting at row 1 pushes a and b down and renumbers all four.
        group.createOrderedTarget(1).setTarget(d);
        assertArrayEquals(new Target[] { c, d, a, b }, targetsOf(group));
        assertArrayEquals(new int[] { 1, 2, 3, 4 }, indicesOf(group));
        // Row 9 lies past the end of four rows, so nothing is created and null is returned.
        assertNull(group.createOrderedTarget(9));

        // Deleting row 0 removes c, and deleting by a's entity part id removes a, which leaves d
        // and b numbered 1 and 2.
        group.deleteOrderedTarget(0);
        group.deleteOrderedTarget(a.getEntityPartId());
        assertArrayEquals(new Target[] { d, b }, targetsOf(group));
        assertArrayEquals(new int[] { 1, 2 }, indicesOf(group));
        assertTrue(!group.isTargetInGroup(a));
        // The predicate is applied to the targets, and only b passes it.
        assertEquals(Arrays.asList(b), group.getAllOrderedTargets(Optional.of(t -> t == b)));
    }

    @Test
    void aGroupWithoutNameGetsADefaultName() {
        SchedBlock sb = SchedBlockData.createSchedBlock();
        ObservingGroup first = ObservingGroup.createObservingGroup();
        ObservingGroup named = ObservingGroup.createObservingGroup();
        named.setName("Science");
        ObservingGroup third = ObservingGroup.createObservingGroup();
        // Names are assigned when a group is added: the first and third get distinct default
        // names, and the explicit name is kept.
        sb.addObservingGroup(first);
        sb.addObservingGroup(named);
        sb.addObservingGroup(third);

        assertTrue(first.getName().startsWith("Observing Group "));
        assertTrue(third.getName().startsWith("Observing Group "));
        assertNotEquals(first.getName(), third.getName());
        assertEquals("Science", named.getName());
        // The tree string numbers groups from 1 by position, while getObservingGroup takes a
        // 0-based index.
        assertEquals("Group 2 : Science", named.toTreeString(0, false, false));
        assertSame(named, sb.getObservingGroup(1));
    }
}

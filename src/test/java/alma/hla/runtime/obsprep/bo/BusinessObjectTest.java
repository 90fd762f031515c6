/*
 * Checks BusinessObject through a small Folder part type. Structure events raised on a nested
 * owner must reach the listeners of its ancestors. A deep copy must copy parts and value fields
 * but keep references to objects outside the copied tree. Entity ids handed out after a project
 * import must come after the imported ones. The last two tests set the global entity id factory
 * before any id is asked for.
 */
package alma.hla.runtime.obsprep.bo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.hla.runtime.obsprep.interfaces.ModelStructureListener;
import alma.obsprep.bo.EntityIdFactoryImpl;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.ot.persistence.ImpexFactory;
import alma.valuetypes.Time;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class BusinessObjectTest {

    /**
     * children holds parts and link is a plain reference. add reports the new child at index size
     * - 1, its position just after the add; remove reports after the child has left the list.
     */
    static class Folder extends BusinessObject {
        private final List<Folder> children = new ArrayList<>();
        private Folder link;
        private Time duration = Time.createTimeSec(60);

        void add(Folder f) {
            children.add(f);
            partAdded("children", f, children.size() - 1);
        }

        void remove(Folder f) {
            children.remove(f);
            partRemoved("children", f);
        }
    }

    @Test
    void structureEventsReachEveryAncestorsListeners() {
        Folder root = new Folder();
        Folder mid = new Folder();
        // mid is added before the listener is registered, so only the leaf's two events are
        // recorded.
        root.add(mid);
        List<String> seen = new ArrayList<>();
        ModelStructureListener l = new ModelStructureListener() {
            @Override
            public void businessObjectAddedTo(IBusinessObject ancestor, IBusinessObject owner, Referring.By bby,
                    int index) {
                seen.add("add " + (ancestor == root) + " " + (owner == mid) + " " + bby.getAssociation() + " " + index);
            }

            @Override
            public void businessObjectRemovedFrom(IBusinessObject ancestor, IBusinessObject owner, Referring.By bby) {
                // Records whether the removed part still names the owner as its parent while the
                // event runs; the test expects true, although getParent is null once remove
                // returns.
                seen.add("remove " + (bby.getReferred().getParent() == owner));
            }
        };
        root.addModelStructureListener(l);
        Folder leaf = new Folder();
        mid.add(leaf);
        assertSame(mid, leaf.getParent());
        mid.remove(leaf);
        assertNull(leaf.getParent());
        assertEquals(List.of("add true true children 0", "remove true"), seen);
    }

    @Test
    void deepCopyCopiesPartsAndValuesButKeepsReferences() {
        EntityIDFactory.setRuntimeImplementation(new EntityIdFactoryImpl());
        Folder root = new Folder();
        Folder child = new Folder();
        Folder outside = new Folder();
        Folder later = new Folder();
        root.add(child);
        root.add(later);
        root.link = outside;
        child.link = later;
        Folder copy = root.deepCopy();
        assertNotSame(child, copy.children.get(0));
        assertSame(copy, copy.children.get(0).getParent());
        assertSame(outside, copy.link);
        // a reference to a part copied after it points to that part's copy
        assertSame(copy.children.get(1), copy.children.get(0).link);
        assertSame(copy, copy.children.get(1).getParent());
        // duration is a value field: the copy gets its own Time, still equal to 60 s, which is the
        // same as 1 min.
        assertNotSame(root.duration, copy.duration);
        assertTrue(copy.duration.isEqual(Time.createTime(1, Time.UNIT_MIN)));
        assertNotEquals(root.getEntityID(), copy.getEntityID());
        assertTrue(root.toXml().contains("<link ref=\"" + outside.getEntityID() + "\"/>"));
    }

    @Test
    void importedIdsAreNotHandedOutAgain() {
        EntityIdFactoryImpl first = new EntityIdFactoryImpl();
        EntityIDFactory.setRuntimeImplementation(first);
        ObsProject project = ObsProject.createObsProject();
        for (int i = 0; i < 20; i++) {
            new Folder().getEntityID();
        }
        String last = project.getEntityID();

        EntityIdFactoryImpl fresh = new EntityIdFactoryImpl();
        EntityIDFactory.setRuntimeImplementation(fresh);
        // The fresh factory has not handed out the first factory's ids. It is registered as an
        // import listener before the import is fired, and the next id it hands out must still
        // exceed the project's.
        ImpexFactory.getInstance().addProjectImportListener(fresh);
        ImpexFactory.getInstance().fireProjectImported(project);
        String next = new Folder().getEntityID();
        // Compares the hexadecimal numbers after the last 'X' of the two ids; for example, a
        // suffix 1f reads as 31.
        assertTrue(Long.parseLong(next.substring(next.lastIndexOf('X') + 1), 16)
                > Long.parseLong(last.substring(last.lastIndexOf('X') + 1), 16), next + " after " + last);
    }
}

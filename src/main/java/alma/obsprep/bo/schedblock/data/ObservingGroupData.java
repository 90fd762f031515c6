package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.ObservingGroupT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.schedblock.ObservingGroup;
import alma.obsprep.bo.schedblock.OrderedTarget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The data of an ObservingGroup: name and index in its binding bean, and the ordered targets,
 * which are its parts.
 */
public abstract class ObservingGroupData extends BusinessObject {

    /**
     * Name and index live only in the binding bean, so their setters write straight into it.
     */
    private ObservingGroupT xmlData;

    private List<OrderedTarget> orderedTarget = new ArrayList<OrderedTarget>();

    protected ObservingGroupData(ObservingGroupT xmlData) {
        this.xmlData = xmlData;
    }

    public static ObservingGroup createObservingGroup() {
        // Builds the concrete ObservingGroup around an empty binding bean.
        ObservingGroup group = new ObservingGroup(new ObservingGroupT());
        group.initAsNew();
        return group;
    }

    /** The label of the group in the project tree. */
    public abstract String toTreeString(int indentCount, boolean showChildren, boolean edited);

    /** The tree shows its objects by toString. */
    @Override
    public String toString() {
        // Subclasses define the label; here it has no indent, no children and no edit mark.
        return toTreeString(0, false, false);
    }

    @Override
    public String getName() {
        return xmlData.getName();
    }

    public void setName(String name) {
        xmlData.setName(name);
    }

    public int getIndex() {
        return xmlData.getIndex();
    }

    public void setIndex(int index) {
        xmlData.setIndex(index);
    }

    public OrderedTarget[] getOrderedTarget() {
        return orderedTarget.toArray(new OrderedTarget[0]);
    }

    public OrderedTarget getOrderedTarget(int index) {
        return orderedTarget.get(index);
    }

    public int getOrderedTargetCount() {
        return orderedTarget.size();
    }

    public void addOrderedTarget(OrderedTarget target) {
        addOrderedTarget(orderedTarget.size(), target);
    }

    /** Throws IndexOutOfBoundsException for an index outside 0..count. */
    public void addOrderedTarget(int index, OrderedTarget target) {
        // List.add throws before partAdded runs, so a bad index changes neither the list nor its
        // listeners.
        orderedTarget.add(index, target);
        partAdded("OrderedTarget", target, index);
    }

    public void removeOrderedTarget(OrderedTarget target) {
        // partRemoved fires only when the target was in the list.
        if (orderedTarget.remove(target)) {
            partRemoved("OrderedTarget", target);
        }
    }

    /** Replaces the ordered targets, keeping those that stay as they are. */
    public void setOrderedTarget(OrderedTarget[] targets) {
        List<OrderedTarget> old = orderedTarget;
        // Copied from the array, so later changes to the caller's array do not reach the list.
        orderedTarget = new ArrayList<OrderedTarget>(Arrays.asList(targets));
        // Removals are reported before additions. A target in both lists is reported neither way,
        // even if its position changed.
        for (OrderedTarget t : old) {
            if (!orderedTarget.contains(t)) {
                partRemoved("OrderedTarget", t);
            }
        }
        for (int i = 0; i < targets.length; i++) {
            if (!old.contains(targets[i])) {
                partAdded("OrderedTarget", targets[i], i);
            }
        }
    }
}

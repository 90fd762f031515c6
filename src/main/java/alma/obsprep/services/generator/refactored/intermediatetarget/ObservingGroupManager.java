package alma.obsprep.services.generator.refactored.intermediatetarget;

import alma.obsprep.services.generator.WizardSBGenerationException;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the indices of an SB's observing groups by kind, so that intermediate targets can be
 * told which group they go to: the n-th group of a kind is found by the pointer n (0 when none
 * is given).
 */
public class ObservingGroupManager {

    public enum ObservingGroupType {
        CALIBRATOR, SCIENCE
    }

    /**
     * Indices are kept in the order they were added, so pointer n means the n-th group of that
     * kind.
     */
    private final Map<ObservingGroupType, List<Integer>> groupIndices = new EnumMap<>(ObservingGroupType.class);

    public void addObservingGroup(ObservingGroupType type, int observingGroupIndex) {
        groupIndices.computeIfAbsent(type, t -> new ArrayList<>()).add(observingGroupIndex);
    }

    public Integer getObservingGroupIndex(ObservingGroupType type, Integer observingGroupPointer) {
        final List<Integer> indices = groupIndices.get(type);
        // A null pointer selects the first group of the kind.
        final int pointer = observingGroupPointer == null ? 0 : observingGroupPointer;
        // An unknown kind, or a pointer out of range, throws instead of returning null. For
        // example, with science groups 2 and 3 added, pointer 1 gives 3 and pointer 2 throws.
        if (indices == null || pointer < 0 || pointer >= indices.size()) {
            throw new WizardSBGenerationException("No " + type + " observing group " + pointer);
        }
        return indices.get(pointer);
    }
}

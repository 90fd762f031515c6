package alma.obsprep.services.generator.refactored;

import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate.SchedBlockType;

import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Utility class to cache targets of Science SBs with the same array. Initially we build or add targets to the cache
 * from fixed targets in the definition of the SB that we want to generate.
 */
public class TargetCache {
    /**
     * Inner (non-static) class, so creating one needs an enclosing TargetCache instance. getTarget
     * throws it when no cached target of the requested type has the source name.
     */
    public class TargetNotFoundException extends Exception {}

    /**
     * Holds one set per SchedBlockType. clearCache swaps in a whole new map, so any reference to
     * the old map or its sets no longer reflects the cache.
     */
    private Map<SBGeneratorTemplate.SchedBlockType, Set<Target>> targetCacheMap;

    private static volatile TargetCache targetCache = null;

    public static TargetCache getInstance() {
        // Implemented as Double Check Lock Pattern for Singleton
        if (targetCache == null) {
            synchronized (TargetCache.class) {
                if (targetCache == null) {
                    targetCache = new TargetCache();
                }
            }
        }
        return targetCache;
    }

    private TargetCache() {
        targetCacheMap = new ConcurrentHashMap<>();
        // Puts an empty set in for every SchedBlockType, which addTarget relies on.
        clearCache();
    }

    public synchronized void addTarget(Target target, SBGeneratorTemplate.SchedBlockType schedBlockType) {
        Objects.requireNonNull(target, "Illegal argument. The argument cannot be null: target");
        Objects.requireNonNull(schedBlockType, "Illegal argument. The argument cannot be null: array");
        // get cannot return null here because clearCache stored a set for every enum value. A
        // target equal to one already in the set is not added twice.
        targetCacheMap.get(schedBlockType).add(target);
    }



    /**
     * Query the targetCache for a target with the same source name
     * assigned to the SB array type.
     *
     * @param target      - Target to seek in the cache
     * @param schedBlockType - SB array type for which the target should be returned
     * @return the target with the same field source name and SB array type
     * @throws TargetNotFoundException
     */
    public synchronized Target getTarget(Target target, SchedBlockType schedBlockType)
            throws TargetNotFoundException {
        Objects.requireNonNull(target, "Illegal argument. The argument cannot be null: target");
        Objects.requireNonNull(schedBlockType, "Illegal argument. The argument cannot be null: array");
        // If the schedBlockType is not in the map, then
        // Exception is thrown

        // If the schedBlockType exists in the map, but the source of the target is not in the Set<Target>
        //     Exception is thrown

        if (targetCacheMap.containsKey(schedBlockType)) {
            // Matching is by field source name only. Iteration order of a HashSet is unspecified,
            // so when several cached targets share a name, which one is returned is not defined.
            final String targetSourceName = target.getFieldSource().getSourceName();
            for (Target matchingTarget : targetCacheMap.get(schedBlockType)) {
                if (matchingTarget.getFieldSource().getSourceName().equals(targetSourceName)) {
                    return matchingTarget;
                }
            }
            throw new TargetNotFoundException();
        } else {
            throw new TargetNotFoundException();
        }
    }

    /**
     * Drops the cached targets of every type and leaves one empty set per type.
     */
    public synchronized void clearCache() {
        targetCacheMap = new ConcurrentHashMap<>();
        for (SchedBlockType schedBlockType : SchedBlockType.values()) {
            targetCacheMap.put(schedBlockType, new HashSet<>());
        }
    }
}

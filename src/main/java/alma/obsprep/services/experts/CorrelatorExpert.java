package alma.obsprep.services.experts;

import alma.obsprep.bo.enumerations.CorrelatorType;

import java.util.EnumMap;
import java.util.Map;

/**
 * Timing of the correlators: data are dumped in whole multiples of the 48 ms raw data period.
 */
public class CorrelatorExpert {
    private static final long RAW_DATA_PERIOD_MS = 48;
    /**
     * One shared instance per correlator type, created on first request.
     */
    private static final Map<CorrelatorType, CorrelatorExpert> INSTANCES = new EnumMap<>(CorrelatorType.class);

    private final long dumpPeriods;

    private CorrelatorExpert(long dumpPeriods) {
        this.dumpPeriods = dumpPeriods;
    }

    /**
     * Synchronized because EnumMap is not thread-safe and computeIfAbsent mutates it.
     */
    public static synchronized CorrelatorExpert getInstance(CorrelatorType correlatorType) {
        // The ACA correlator dumps every 21 raw periods (1.008 s), the baseline correlator every 20 (0.96 s)
        return INSTANCES.computeIfAbsent(correlatorType, t -> new CorrelatorExpert(CorrelatorType.ACA.equals(t) ? 21 : 20));
    }

    public long calcDumpDurationInmsecs() {
        return dumpPeriods * RAW_DATA_PERIOD_MS;
    }
}

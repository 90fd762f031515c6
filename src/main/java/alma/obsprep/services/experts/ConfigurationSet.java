package alma.obsprep.services.experts;

import java.util.Optional;

/**
 * The configurations one observation of a science goal needs together: the main 12-m
 * configuration (TM1), a compact 12-m one (TM2) when the largest scale asks for it, and the 7-m
 * array.
 */
public class ConfigurationSet {
    /**
     * An empty Optional means the array is not used.
     */
    private final Optional<Configuration> tm1;
    private final Optional<Configuration> tm2;
    private final Optional<Configuration> sevenM;

    public ConfigurationSet(Configuration tm1, Configuration tm2, Configuration sevenM) {
        this.tm1 = Optional.ofNullable(tm1);
        this.tm2 = Optional.ofNullable(tm2);
        this.sevenM = Optional.ofNullable(sevenM);
    }

    public Optional<Configuration> getTM1Configuration() {
        return tm1;
    }

    public Optional<Configuration> getTM2Configuration() {
        return tm2;
    }

    public Optional<Configuration> get7mConfiguration() {
        return sevenM;
    }

    public int getNoOfArrayRequired() {
        // Ranges from 0 to 3; for example, TM1 plus the 7-m array gives 2.
        return (tm1.isPresent() ? 1 : 0) + (tm2.isPresent() ? 1 : 0) + (sevenM.isPresent() ? 1 : 0);
    }
}

package alma.obsprep.bo.enumerations;

/** The telescope configurations the program can be set up for (the Telescope property). */
public enum Telescope {
    /** Commissioning and science verification of ALMA. */
    CSVALMA;

    /** Whether the Telescope property (default Cycle8) names this configuration. */
    public static boolean isOTConfiguredAs(Telescope telescope) {
        // Exact, case-sensitive match on the name; when the property is unset, Cycle8 never
        // matches CSVALMA.
        return telescope.name().equals(System.getProperty("Telescope", "Cycle8"));
    }
}

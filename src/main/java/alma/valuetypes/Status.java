/*
 * Names the states of a project's life cycle as string constants; the private constructor keeps
 * the class from being instantiated.
 */
package alma.valuetypes;

/** The states of a project's life cycle. */
public final class Status {

    public static final String STATE_NEWPHASE1 = "NewPhase1";
    public static final String STATE_PHASE1SUBMITTED = "Phase1Submitted";
    public static final String STATE_APPROVED = "Approved";
    public static final String STATE_PHASE2SUBMITTED = "Phase2Submitted";
    public static final String STATE_BROKEN = "Broken";
    public static final String STATE_REPAIRED = "Repaired";

    private Status() {
    }
}

package alma.obsprep.ot.valdef.obsproject;

/** The previous-visit references of a goal's visits lead round in a loop. */
public class LoopingTimeConstraintsException extends Exception {

    /**
     * Checked, so callers must catch or declare it.
     */
    private static final long serialVersionUID = 1L;
}

package alma.obsprep.ot.valdef;

import alma.obsprep.problems.Problem;

import javax.swing.ListModel;

/**
 * The problems found by validation, as the problem list shows them. A validator that checks the
 * same rule several times (once per source cluster) puts its problems into the buffer, which
 * keeps each problem once until it is flushed into the list.
 */
public interface ProblemListModel extends ListModel<Problem> {

    /**
     * Goes straight into the list, with no check for duplicates.
     */
    void add(Problem problem);

    /**
     * Held until flushBuffer; a problem equal to one already buffered is kept once.
     */
    void addProblemToBuffer(Problem problem);

    /** Moves the buffered problems, each once, into the list. */
    void flushBuffer();

    /**
     * Whether any listed problem is ERROR or graver; buffered problems do not count.
     */
    boolean hasErrorOrWorse();

    void clear();
}

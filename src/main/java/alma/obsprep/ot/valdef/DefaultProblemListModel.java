/*
 * Keeps the shown problems in order, plus a LinkedHashSet buffer that flushBuffer empties into the
 * list through add, so each distinct buffered problem is fired once per flush, in the order first
 * buffered. Every method locks on the model, so validators on other threads can add while the list
 * is read.
 */
package alma.obsprep.ot.valdef;

import alma.obsprep.problems.Problem;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractListModel;

/** The problem list; changes are told to its list listeners (on the thread that makes them). */
public class DefaultProblemListModel extends AbstractListModel<Problem> implements ProblemListModel {

    private final List<Problem> problems = new ArrayList<>();
    private final Set<Problem> buffer = new LinkedHashSet<>();

    @Override
    public synchronized void add(Problem problem) {
        problems.add(problem);
        // Fires just the new index; e.g. the third problem gives interval 2 to 2.
        fireIntervalAdded(this, problems.size() - 1, problems.size() - 1);
    }

    @Override
    public synchronized void addProblemToBuffer(Problem problem) {
        buffer.add(problem);
    }

    @Override
    public synchronized void flushBuffer() {
        for (Problem p : buffer) {
            add(p);
        }
        buffer.clear();
    }

    @Override
    public synchronized boolean hasErrorOrWorse() {
        for (Problem p : problems) {
            // Severity is declared WARNING then ERROR, so compareTo of 0 or more matches ERROR and
            // any graver level declared after it.
            if (p.getSeverity().compareTo(Problem.Severity.ERROR) >= 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public synchronized void clear() {
        int size = problems.size();
        problems.clear();
        buffer.clear();
        // An empty list fires nothing, since an interval from 0 to -1 is not valid.
        if (size > 0) {
            fireIntervalRemoved(this, 0, size - 1);
        }
    }

    @Override
    public synchronized int getSize() {
        return problems.size();
    }

    @Override
    public synchronized Problem getElementAt(int index) {
        return problems.get(index);
    }
}

package alma.obsprep.util;

import alma.hla.runtime.obsprep.util.Log;

import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Logger;

/**
 * Hands out java.util.logging loggers and remembers their names, so that logging setup can give
 * each of them its configured level.
 */
public class LogLoggerProviderImpl implements Log.LoggerProvider {

    private final Set<String> names = new TreeSet<>();

    @Override
    public Logger getLogger(String name) {
        // getLogger may be called from several threads, and TreeSet is not synchronized.
        synchronized (names) {
            names.add(name);
        }
        return Logger.getLogger(name);
    }

    /** The names of the loggers handed out so far. */
    public Set<String> loggerNames() {
        synchronized (names) {
            // Returns a sorted copy, so callers can iterate while new loggers are being added.
            return new TreeSet<>(names);
        }
    }
}

package alma.hla.runtime.obsprep.util;

import java.util.logging.Level;

/**
 * Static access to the loggers of the model and the program. The loggers come from the runtime
 * implementation set with {@link #setRuntimeImplementation}; before that, java.util.logging
 * loggers are used directly.
 */
public final class Log {

    /** Between FINE and FINER. */
    public static final Level DEBUG = new LogLevel("DEBUG", 450);
    /** Between FINER and FINEST. */
    public static final Level TRACE = new LogLevel("TRACE", 350);

    /** Hands out the java.util.logging logger of a name. */
    public interface LoggerProvider {
        java.util.logging.Logger getLogger(String name);
    }

    /**
     * Volatile, so a provider set on one thread is seen by loggers created on any thread
     * afterwards; loggers created before keep their old logger.
     */
    private static volatile LoggerProvider provider = java.util.logging.Logger::getLogger;

    private Log() {
    }

    /**
     * Affects only loggers obtained after this call.
     */
    public static void setRuntimeImplementation(LoggerProvider impl) {
        provider = impl;
    }

    public static Logger logger(Object o) {
        // Named after the runtime class, so a subclass logs under its own name.
        return logger(o.getClass());
    }

    public static Logger logger(Class<?> c) {
        return new Logger(provider.getLogger(c.getName()));
    }

    /**
     * Level's constructor is protected, hence this subclass.
     */
    private static final class LogLevel extends Level {
        LogLevel(String name, int value) {
            super(name, value);
        }
    }

    /** A java.util.logging logger with the short forms used throughout the program. */
    public static final class Logger {
        private final java.util.logging.Logger jul;

        Logger(java.util.logging.Logger jul) {
            this.jul = jul;
        }

        public void log(Level level, String msg) {
            jul.log(level, msg);
        }

        public void log(Level level, String msg, Throwable t) {
            jul.log(level, msg, t);
        }

        public void severe(String msg) {
            jul.severe(msg);
        }

        public void warning(String msg) {
            jul.warning(msg);
        }

        public void info(String msg) {
            jul.info(msg);
        }

        public void config(String msg) {
            jul.config(msg);
        }

        public void fine(String msg) {
            jul.fine(msg);
        }

        public void finer(String msg) {
            jul.finer(msg);
        }

        public void finest(String msg) {
            jul.finest(msg);
        }

        /**
         * These checks let callers skip building costly messages.
         */
        public boolean fine() {
            return jul.isLoggable(Level.FINE);
        }

        public boolean finer() {
            return jul.isLoggable(Level.FINER);
        }

        public boolean debug() {
            return jul.isLoggable(DEBUG);
        }

        public boolean trace() {
            return jul.isLoggable(TRACE);
        }

        /** The message followed by the given values, comma separated, in brackets. */
        public String vformat(String msg, Object... values) {
            // For example, vformat("load", 3, "x") gives "load (3, x)"; with no values it gives
            // "load ()".
            StringBuilder sb = new StringBuilder(msg).append(" (");
            for (int i = 0; i < values.length; i++) {
                sb.append(i == 0 ? "" : ", ").append(values[i]);
            }
            return sb.append(')').toString();
        }
    }
}

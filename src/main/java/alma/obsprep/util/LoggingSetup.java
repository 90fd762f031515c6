/*
 * Configures java.util.logging in two steps. configureBasicSetup replaces the root handlers with
 * one console handler and sets the root level. configureLoggers then sets the levels of named
 * loggers from system properties.
 */
package alma.obsprep.util;

import java.util.Collection;
import java.util.logging.ConsoleHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * Sets up java.util.logging for the program: one console handler with one-line records, and the
 * level of each logger from the system property "LOGGERNAME.level" (which may come from the
 * user's properties).
 */
public final class LoggingSetup {

    public static final String ROOT_LEVEL_PROPERTY = "alma.obsprep.log.level";

    private LoggingSetup() {
    }

    public static void configureBasicSetup() {
        // Prints time, level, logger name, message and any stack trace on one line, e.g. "14:03:07
        // INFO alma.x: text". It is set before the formatter below is made, because the formatter
        // reads this property.
        System.setProperty("java.util.logging.SimpleFormatter.format", "%1$tT %4$s %3$s: %5$s%6$s%n");
        Logger root = Logger.getLogger("");
        for (Handler h : root.getHandlers()) {
            root.removeHandler(h);
        }
        Handler console = new ConsoleHandler();
        console.setFormatter(new SimpleFormatter());
        // The handler passes every record, so only the loggers' levels filter.
        console.setLevel(Level.ALL);
        root.addHandler(console);
        root.setLevel(parse(System.getProperty(ROOT_LEVEL_PROPERTY), Level.INFO));
    }

    public static void configureLoggers(Collection<String> loggerNames) {
        for (String name : loggerNames) {
            // Loggers without a property, or with an unparsable one, keep their level.
            Level level = parse(System.getProperty(name + ".level"), null);
            if (level != null) {
                Logger.getLogger(name).setLevel(level);
            }
        }
    }

    private static Level parse(String value, Level fallback) {
        if (value == null) {
            return fallback;
        }
        try {
            // Accepts level names such as "FINE" or numbers such as "500". Any other text gives
            // the fallback.
            return Level.parse(value.trim());
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }
}

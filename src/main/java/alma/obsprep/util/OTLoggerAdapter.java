package alma.obsprep.util;

import alma.hla.runtime.obsprep.util.Log;

import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * A java.util.logging logger, for libraries that take one, whose records go to an OT logger.
 */
public class OTLoggerAdapter extends Logger {

	private final Log.Logger otLogger;

	public OTLoggerAdapter(Log.Logger otLogger, String name, String resourceBundleName) {
		super(name, resourceBundleName);
		this.otLogger = otLogger;
	}

	@Override
	public void log(LogRecord record) {
		// Only the level, the raw message and the thrown exception are passed on.
		otLogger.log(record.getLevel(), record.getMessage(), record.getThrown());
	}
}

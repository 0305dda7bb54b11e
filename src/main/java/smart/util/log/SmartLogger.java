package smart.util.log;

import org.apache.log4j.Logger;

/**
 * A named log channel, as the harmonizers use it: getLogger("log", "hamonizacao") writes to the
 * log4j logger "log.hamonizacao", at DEBUG level.
 */
public class SmartLogger {

	private final Logger logger;

	private SmartLogger(Logger logger) {
		this.logger = logger;
	}

	public static SmartLogger getLogger(String directory, String name) {
		return new SmartLogger(Logger.getLogger(directory + "." + name));
	}

	public void log(String message) {
		logger.debug(message);
	}
}

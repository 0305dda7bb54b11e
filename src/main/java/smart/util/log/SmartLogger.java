package smart.util.log;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

import smart.util.SmartCalendar;
import smart.util.SmartUtil;

/**
 * A log of its own file, dir/name.log: each call appends one line stamped with the real time.
 */
public class SmartLogger {

	private static final Logger logger = Logger.getLogger(SmartLogger.class);

	/**
	 * Instances are keyed by file path, so every call with the same dir and name shares one
	 * instance and therefore one lock.
	 */
	private static final Map<String, SmartLogger> instances = new HashMap<String, SmartLogger>();

	private final File file;

	private SmartLogger(File file) {
		this.file = file;
	}

	/**
	 * Synchronized so that two threads asking for the same file at once cannot create two
	 * instances.
	 */
	public static synchronized SmartLogger getLogger(String dir, String name) {
		File file = new File(dir, name + ".log");
		SmartLogger smartLogger = instances.get(file.getPath());
		if (smartLogger == null) {
			smartLogger = new SmartLogger(file);
			instances.put(file.getPath(), smartLogger);
		}
		return smartLogger;
	}

	/**
	 * A failed write is reported to log4j and does not reach the caller.
	 */
	public synchronized void log(String message) {
		// Missing folders are created on every call, so a log folder removed while running is made
		// again.
		file.getParentFile().mkdirs();
		try (Writer writer = SmartUtil.getWriter(file, true)) {
			writer.write(new SmartCalendar().toString("dd/MM/yy HH:mm:ss.SSS") + " " + message + System.lineSeparator());
		} catch (IOException e) {
			logger.warn("Could not write to " + file, e);
		}
	}
}

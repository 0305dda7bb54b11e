/*
 * Appends one timestamped, tagged line per call to a single log file, through one shared instance
 * that is created lazily.
 */
package smart.logger;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.Map;
import java.util.TreeMap;

import smart.util.SmartCalendar;
import smart.util.SmartUtil;

/**
 * Writes tagged records, one line each, to log/smartlogger.log: the real time, the tag and the
 * fields as name=value.
 */
public class SmartLoggerFacade {

	private static final File LOG_FILE = new File("log", "smartlogger.log");

	private static SmartLoggerFacade instancia = null;

	private SmartLoggerFacade() {
	}

	public static synchronized SmartLoggerFacade getInstancia() throws SmartLoggerException {
		if (instancia == null)
			instancia = new SmartLoggerFacade();
		return instancia;
	}

	public synchronized void logToFile(String tag, Map<String, String> fields) throws SmartLoggerException {
		// Creates the log directory if it is absent; the file is opened in append mode and closed
		// after each record.
		LOG_FILE.getParentFile().mkdirs();
		try (Writer writer = SmartUtil.getWriter(LOG_FILE, true)) {
			// The TreeMap orders the fields by name, so {b=2, a=1} is written as {a=1, b=2}.
			writer.write(new SmartCalendar() + " " + tag + " " + new TreeMap<String, String>(fields) + System.lineSeparator());
		} catch (IOException e) {
			throw new SmartLoggerException(e);
		}
	}
}

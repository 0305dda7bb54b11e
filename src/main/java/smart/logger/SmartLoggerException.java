package smart.logger;

/**
 * The record could not be written.
 */
public class SmartLoggerException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Carries the IOException from writing the record.
	 */
	public SmartLoggerException(Throwable cause) {
		super(cause);
	}
}

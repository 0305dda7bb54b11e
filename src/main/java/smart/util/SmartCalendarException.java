package smart.util;

/**
 * A text that is not a date in the expected pattern.
 */
public class SmartCalendarException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Keeps the parse failure as its cause.
	 */
	public SmartCalendarException(String message, Throwable cause) {
		super(message, cause);
	}
}

/*
 * An unchecked exception for topology initialization. Inside this package its name takes
 * precedence over java.lang.ExceptionInInitializerError.
 */
package smart.model.topology;

/**
 * Exception raised during topology initialization.
 */
public class ExceptionInInitializerError extends RuntimeException {

	public ExceptionInInitializerError() {
		super();
	}

	public ExceptionInInitializerError(String message) {
		super(message);
	}

	public ExceptionInInitializerError(Throwable cause) {
		super(cause);
	}

	public ExceptionInInitializerError(String message, Throwable cause) {
		super(message, cause);
	}
}

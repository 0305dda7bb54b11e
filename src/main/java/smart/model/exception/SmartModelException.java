/*
 * Checked exception raised throughout the model layer, built from a message, a cause, both or
 * neither.
 */
package smart.model.exception;

public class SmartModelException extends Exception {

	public SmartModelException() {
		super();
	}

	public SmartModelException(String msg) {
		super(msg);
	}

	public SmartModelException(Throwable throwable) {
		super(throwable);
	}

	public SmartModelException(String msg, Throwable throwable) {
		super(msg, throwable);
	}
}

/*
 * Checked exception for topology loading failures, built from a message, a cause, or both.
 */
package smart.model.xml;

public class TopologyXmlReaderException extends Exception {

	private static final long serialVersionUID = -4859305600958916344L;

	public TopologyXmlReaderException(String message) {
		super(message);
	}
	public TopologyXmlReaderException(Throwable cause) {
		super(cause);
	}
	public TopologyXmlReaderException(String message, Throwable cause) {
		super(message,cause);
	}
}

package smart.gateway.core;

/**
 * A collect could not be had from the SCADA gateway.
 */
public class SmartGatewayException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Checked base of the gateway's communication, file and Coleta exceptions.
	 */
	public SmartGatewayException(String message) {
		super(message);
	}

	public SmartGatewayException(Throwable cause) {
		super(cause);
	}
}

package smart.gateway.coleta;

import smart.gateway.core.SmartGatewayException;

/**
 * The gateway keeps answering the same collect.
 */
public class ColetasContantesException extends SmartGatewayException {

	private static final long serialVersionUID = 1L;

	/**
	 * It extends SmartGatewayException, so callers can handle it with any other collect failure.
	 */
	public ColetasContantesException(String message) {
		super(message);
	}
}

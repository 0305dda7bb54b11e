package smart.gateway.coleta;

import smart.gateway.core.SmartGatewayException;

/**
 * The gateway answered an empty collect.
 */
public class ColetaVaziaException extends SmartGatewayException {

	private static final long serialVersionUID = 1L;

	/**
	 * It is a SmartGatewayException, so a catch of that type also takes it.
	 */
	public ColetaVaziaException(String message) {
		super(message);
	}
}

package smart.gateway.coleta;

import smart.gateway.core.SmartGatewayException;

/**
 * The gateway answered a collect whose values are all zero.
 */
public class ColetaZeradaException extends SmartGatewayException {

	private static final long serialVersionUID = 1L;

	/**
	 * A SmartGatewayException, so one catch of that type covers it with the others.
	 */
	public ColetaZeradaException(String message) {
		super(message);
	}
}

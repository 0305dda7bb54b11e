package smart.gateway.core;

/**
 * The SCADA gateway could not be reached, or did not answer as it should.
 */
public class ProblemaNaComunicacaoComGatewayCException extends SmartGatewayException {

	private static final long serialVersionUID = 1L;

	/**
	 * The message form is for answers the gateway gave. The cause form is for I/O and number
	 * failures.
	 */
	public ProblemaNaComunicacaoComGatewayCException(String message) {
		super(message);
	}

	public ProblemaNaComunicacaoComGatewayCException(Throwable cause) {
		super(cause);
	}
}

package smart.gateway.core;

/**
 * A SCADA file, or a file recorded from it, could not be read.
 */
public class ProblemaArquivoSageException extends SmartGatewayException {

	private static final long serialVersionUID = 1L;

	/**
	 * Wraps only a cause. The client wraps ColetaInvalidaException in it.
	 */
	public ProblemaArquivoSageException(Throwable cause) {
		super(cause);
	}
}

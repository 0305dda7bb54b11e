package smart.gateway.coleta;

/**
 * A collect, or a line of it, that cannot be read.
 */
public class ColetaInvalidaException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * It is unchecked, so it passes through CollectConverter. The client turns it into
	 * ProblemaArquivoSageException.
	 */
	public ColetaInvalidaException(String message) {
		super(message);
	}
}

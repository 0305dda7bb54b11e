package smart.model.rest;

/**
 * Exceção do serviço Rest.
 */
public class SmartModelRestException extends Exception {

	private static final long serialVersionUID = 2225394832085684640L;

	/**
	 * Construtor base.
	 * 
	 * @param mensagem Mensagem da mensagem do erro. 
	 */
	public SmartModelRestException(String mensagem) {
		super(mensagem);
	}
	
	/**
	 * Construtor da exceção.
	 * 
	 * @param e Exceção que originou a exceção desse serviço.
	 */
	public SmartModelRestException(Exception e) {
		// With this constructor the message becomes the cause's toString.
		super(e);
	}
}

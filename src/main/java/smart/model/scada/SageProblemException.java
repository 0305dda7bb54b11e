package smart.model.scada;

import smart.model.exception.SmartModelException;

/**
 * Exception relacionada com problemas do Sage.
 */
public class SageProblemException extends SmartModelException {

	/**
	 * The given cause is not passed to the superclass.
	 */
	public SageProblemException(Exception e) {
	}
	

}

/*
 * Checked exception for a collection that cannot be used, built either from a message or around
 * another exception.
 */
package smart.model.scada;

public class SmartModelProblemException extends Exception {

	public SmartModelProblemException(String mensagem) {
        super(mensagem);
    }

	public SmartModelProblemException(Exception exception) {
		super(exception);
    }
	
}

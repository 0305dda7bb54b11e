/*
 * Model exception with a no-message constructor and one that passes a message to its superclass.
 */
package smart.model.topology;

import smart.model.exception.SmartModelException;

public class MeasurementNotDefinedException extends SmartModelException {

    public MeasurementNotDefinedException(){
    }

    public MeasurementNotDefinedException(String message){
		super(message);
	}
}

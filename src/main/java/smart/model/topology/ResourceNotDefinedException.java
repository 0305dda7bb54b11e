package smart.model.topology;

import smart.model.exception.SmartModelException;

/**
 * This exception should be throwed when a resource is not defined and can not be instantiated.
 */
public class ResourceNotDefinedException extends SmartModelException {
	
	public ResourceNotDefinedException() {
		super();
	}

	public ResourceNotDefinedException(String msg) {
		super(msg);
	}
}

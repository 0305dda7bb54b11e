package smart.model.topology;

import smart.model.exception.SmartModelException;

/**
 * This exception should be thrown when a resource looked up by name does not exist.
 */
public class ResourceNotFoundException extends SmartModelException {

	/**
	 * A SmartModelException, so a catch of that type also takes a failed lookup.
	 */
	public ResourceNotFoundException(String msg) {
		super(msg);
	}
}

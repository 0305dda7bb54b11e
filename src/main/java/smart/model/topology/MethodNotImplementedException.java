/*
 * Unchecked exception that has only its default constructor.
 */
package smart.model.topology;

public class MethodNotImplementedException extends RuntimeException {

}

package smart.model.topology;

/**
 * Thrown when topology was not initialized yet.
 */
public class TopologyNotInitializedException extends Error {

    /**
     * Extends Error, so callers are not forced to catch it.
     */
    public TopologyNotInitializedException(String message) {
        super(message);
    }
}

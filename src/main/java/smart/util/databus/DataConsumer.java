package smart.util.databus;

/**
 * Receives what is put on the buses it is added to.
 */
public interface DataConsumer {

	/**
	 * Called on the putting thread, or on the subscription's own thread if it was added as
	 * asynchronous.
	 */
	void consume(DatabusObject databusObject);
}

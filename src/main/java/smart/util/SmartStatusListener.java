package smart.util;

/**
 * Receives the status events of a SmartStatusListenerManager.
 */
public interface SmartStatusListener<V, E> {

	/**
	 * Called on the thread that runs notifyAll.
	 */
	void statusChanged(V event);
}

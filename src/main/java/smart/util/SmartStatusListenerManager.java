package smart.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Listeners registered by key; a new listener under a key replaces the old one.
 */
public class SmartStatusListenerManager<V, E> {

	/**
	 * ConcurrentHashMap refuses null keys and listeners. Listeners are notified in no set order.
	 */
	private final Map<String, SmartStatusListener<V, E>> listeners = new ConcurrentHashMap<String, SmartStatusListener<V, E>>();

	public void addSmartStatusListener(String key, SmartStatusListener<V, E> listener) {
		listeners.put(key, listener);
	}

	public void removeSmartStatusListener(String key) {
		listeners.remove(key);
	}

	public void notifyAll(V event) {
		// A listener that throws stops the ones after it from hearing this event.
		for (SmartStatusListener<V, E> listener : listeners.values())
			listener.statusChanged(event);
	}
}

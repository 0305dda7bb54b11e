package smart.model.topology;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Implementa um objeto com identificação.
 */
public class IdentifiedObjectImpl implements IdentifiedObject, PropertyListenable {

	/**
	 * Plain in-memory attributes. The name itself is stored here under the key "name".
	 */
	protected Map<String, Object> attributesCache;
	private Map<String, List<PropertyListener>> mapOfListeners;

	/**
	 * Inicializa uma nova instância de IdentifiedObjectImpl.
	 */
	protected IdentifiedObjectImpl() {
		attributesCache = new HashMap<>();
		mapOfListeners = new HashMap<>();
		set("name", "");
	}

	/**
	 * Gets the value linked to the <code>key</code> informed.<br>
	 * Use this for storing some data in the ConductingEquipment.<br>
	 * Attributes stored with this method will not be persisted!
	 * 
	 * @param key
	 * @return
	 */
	public Object get(String key) {
		return attributesCache.get(key);
	}

	/**
	 * Sets a new <code>value</code> to be linked to the <code>key</code>.
	 * <p>
	 * Use this for storing some data in the ConductingEquipment.<br>
	 * Attributes stored with this method will not be persisted!
	 * </p>
	 * 
	 * @param key
	 * @param value
	 */
	public void set(String key, Object value) {
		// Stores and notifies only on a real change, so setting the same value again fires no
		// listeners. Replacing a non-null value with null does store and notify.
		if (get(key) == null || !get(key).equals(value)) {
			attributesCache.put(key, value);
			// Listeners run synchronously, after the new value is already stored.
			notifyAll(key, value);
		}
	}

	private void notifyAll(String key, Object value) {
		List<PropertyListener> listeners = mapOfListeners.get(key);
		if (listeners != null) {
			Iterator<PropertyListener> itListeners = listeners.iterator();
			while (itListeners.hasNext()) {
				PropertyListener listener = itListeners.next();
				listener.onChange(value);
			}
		} else {
			return;
		}
	}

	/**
	 * Add listeners in case <code>key</code> is modified<br>
	 * Never use listeners on PowerSystemResourceSummary;
	 * 
	 * @param key
	 * @param listener - the listener.
	 */
	@Override
	public void addPropertyListener(String key, PropertyListener listener) {
		List<PropertyListener> listeners = mapOfListeners.get(key);
		if (listeners == null) {
			listeners = new LinkedList<>();
			mapOfListeners.put(key, listeners);
		}
		Iterator<PropertyListener> itListeners = listeners.iterator();

		while (itListeners.hasNext()) {
			PropertyListener propertyListener = itListeners.next();
			// Listeners are identified by alias, so a second listener with the same alias is
			// silently ignored.
			if (propertyListener.getAlias().equals(listener.getAlias())) {
				return;
			}
		}

		listeners.add(listener);
	}

	/**
	 * If you used listeners, do not forget to use this method to avoid
	 * memory leaks!<br>
	 * Never use listeners on PowerSystemResourceSummary;
	 *
	 * @param key
	 * @param listener - the listener.
	 */
	@Override
	public void removePropertyListener(String key, PropertyListener listener) {
		List<PropertyListener> listeners = mapOfListeners.get(key);
		if (listeners != null) {
			Iterator<PropertyListener> itListeners = listeners.iterator();

			while (itListeners.hasNext()) {
				PropertyListener propertyListener = itListeners.next();
				// Removal also matches by alias, not by identity. An empty list is dropped from
				// the map.
				if (propertyListener.getAlias().equals(listener.getAlias())) {
					itListeners.remove();
					if (listeners.isEmpty()) {
						mapOfListeners.remove(key);
					}
					return;
				}
			}
		} else {
			return;
		}
	}

	@Override
	public String getName() {
		return (String) get("name");
	}

	@Override
	public void setName(String name) {
		set("name", name);
	}
	
	@Override
	public String toString() {
		return getName();
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		
		if (!(obj instanceof IdentifiedObject))
			return false;
		
		// Any two IdentifiedObject instances with the same name are equal, even when their classes
		// differ.
		return getName().equals(((IdentifiedObject)obj).getName());
	}
}

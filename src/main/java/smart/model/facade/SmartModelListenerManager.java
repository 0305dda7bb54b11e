/*
 * Holds one shared SmartStatusListenerManager for model events. The class itself is never
 * instantiated, and every listener call in SmartModelFacade goes through getInstance.
 */
package smart.model.facade;

import java.io.Serializable;

import smart.util.SmartStatusListenerManager;

public class SmartModelListenerManager implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private static SmartStatusListenerManager<SmartModelEvent, SmartModelEventEnum> instance = null;
	
	private SmartModelListenerManager() { };
	
	/**
	 * Creates the manager on the first call and returns that same object afterwards.
	 */
	public static SmartStatusListenerManager<SmartModelEvent, SmartModelEventEnum> getInstance() {
		if (instance == null) {
			instance = new SmartStatusListenerManager<SmartModelEvent, SmartModelEventEnum>();
		}
		return instance;
	}
	
}

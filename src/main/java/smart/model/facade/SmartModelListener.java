package smart.model.facade;

import smart.util.SmartStatusListener;

/**
 * Listener type for SmartModelEvent notifications, registered by key through SmartModelFacade.
 */
public interface SmartModelListener extends SmartStatusListener<SmartModelEvent, SmartModelEventEnum> {
}

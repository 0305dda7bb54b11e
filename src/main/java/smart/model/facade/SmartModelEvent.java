/*
 * Status event carrying one SmartModelEventEnum code, passed to listeners through
 * SmartModelFacade.notifyAll.
 */
package smart.model.facade;

import smart.util.SmartStatusEvent;

public class SmartModelEvent extends SmartStatusEvent<SmartModelEventEnum> {

	private static final long serialVersionUID = 1L;

	public SmartModelEvent(SmartModelEventEnum evtCode) {
		super(evtCode);
	}
}

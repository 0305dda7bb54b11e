/*
 * Raised by EventSourceEnum.fromString when the text names no source.
 */
package smart.model.scada;

import smart.model.exception.SmartModelException;

public class EventSourceNotFoundException extends SmartModelException {

    public EventSourceNotFoundException(String msg) {
        super(msg);
    }
}
